/*
 * Creates ViewModel instances for ViewModelProvider. AndroidViewModel subclasses are built through
 * a constructor that takes the stored Application, and every other class falls back to the default
 * no-argument creation. The companion keeps one shared factory, which the first getInstance call
 * creates.
 */
package com.SOLRERA.app.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.InvocationTargetException

class AndroidViewModelFactory(private val mApplication: Application) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The subclass must declare a public constructor taking exactly one Application, since
        // getConstructor finds only public constructors. Without one it throws
        // NoSuchMethodException.
        if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            //noinspection TryWithIdenticalCatches
            try {
                return modelClass.getConstructor(Application::class.java)
                    .newInstance(mApplication)
            } catch (e: NoSuchMethodException) {
                // Each reflection failure is rethrown unchecked with the original as its cause.
                // This includes an exception thrown inside the constructor itself, which arrives
                // as InvocationTargetException.
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: InstantiationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }

        }
        // NewInstanceFactory needs a public no-argument constructor on the class.
        return super.create(modelClass)
    }

    companion object {

        private var notInitialized = true
        private lateinit var sInstance: AndroidViewModelFactory

        /**
         * Only the application from the first call is kept. Later calls return that same factory
         * and ignore their argument.
         */
        fun getInstance(application: Application): AndroidViewModelFactory {
            if (notInitialized) {
                sInstance = AndroidViewModelFactory(application)
            }
            notInitialized = false
            return sInstance
        }
    }
}
