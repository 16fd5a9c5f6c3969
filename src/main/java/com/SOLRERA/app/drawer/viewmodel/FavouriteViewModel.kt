/*
 * Exposes the favourite-property list to the UI. Each read of favouriteProperties builds a new
 * FavouriteRepository and starts a new request, so reading it twice sends two requests and yields
 * two separate LiveData objects.
 */
package com.SOLRERA.app.drawer.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.SOLRERA.app.base.RealtynaBaseApplication
import com.SOLRERA.app.drawer.network.response.GetFavouriteProperty
import com.SOLRERA.app.drawer.repository.FavouriteRepository

class FavouriteViewModel(application: Application) : AndroidViewModel(application) {
    val favouriteProperties: LiveData<GetFavouriteProperty>
        get() {
            val repository = FavouriteRepository(
                getApplication<RealtynaBaseApplication>()
            )
            return repository.getFavouriteProperties()
        }
}
