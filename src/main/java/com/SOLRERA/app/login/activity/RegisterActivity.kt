/*
 * Registration screen: validates the form, checks connectivity, shows a progress dialog and sends
 * the request through RegistrationViewModel, then reads the result string it observes. Success is
 * detected only by matching a string resource. Where it goes next depends on the IS_FROM_LOGIN
 * extra: either it finishes with a result for the caller, or it starts SignInActivity for result
 * 101 and passes an OK result from it back to its own caller.
 */
package com.SOLRERA.app.login.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.SOLRERA.app.R
import com.SOLRERA.app.base.AndroidViewModelFactory
import com.SOLRERA.app.login.network.request.RegisterUserRequest
import com.SOLRERA.app.login.viewmodel.RegistrationViewModel
import com.SOLRERA.app.util.ProgressDialog
import com.SOLRERA.app.util.Utils
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : AppCompatActivity(), View.OnClickListener {
    // Stays false unless the launching intent sets IS_FROM_LOGIN; openLoginScreen reads it to
    // choose between returning a result and starting SignInActivity.
    private var isFromLogin : Boolean = false
    private lateinit var mViewModel: RegistrationViewModel
    private lateinit var progressDialog: Dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // The factory is given the application because RegistrationViewModel is built from it.
        mViewModel = ViewModelProvider(this, AndroidViewModelFactory.getInstance(application)).get(RegistrationViewModel::class.java)
        progressDialog = ProgressDialog.progressDialog(this)
        setUpToolBar()
        // Must run before any click, since openLoginScreen reads isFromLogin.
        getIntentData()
        initialization()
    }

    private fun getIntentData() {
        isFromLogin = intent.getBooleanExtra("IS_FROM_LOGIN", false)
    }

    private fun initialization() {
        btnLogin.setOnClickListener(this)
        btnRegister.setOnClickListener(this)
    }


    private fun setUpToolBar() {
        // Get the toolbar reference from activity_register.xml
        setSupportActionBar(registerToolbar)

        // Setting the title to the toolbar.
        supportActionBar!!.setDisplayShowTitleEnabled(true)

        // Setting the navigation image to toolbar
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Setting the title
        supportActionBar!!.title = getString(R.string.REGISTER)

        // Setting the onClick On NavigationIcon
        registerToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    override fun onClick(v: View?) {
        if (v == btnLogin) {
            openLoginScreen(false)
        } else if (v == btnRegister && validateForm()) {
            if (Utils.isOnline(this@RegisterActivity)) {
                progressDialog.show()
                // The arguments are passed by position and must follow RegisterUserRequest's
                // constructor order. Each valid tap creates a new request and adds a new observer
                // tied to this activity's lifecycle.
                mViewModel.callUserRegisterApi(
                    RegisterUserRequest(
                        etPassword.text.toString(),
                        etUserName.text.toString(),
                        etEmail.text.toString(),
                        "EMAIL",
                        null
                    )
                ).observe(this, object : Observer<String?> {
                    override fun onChanged(t: String?) {
                        progressDialog.dismiss()
                        // Only an exact match with the success resource counts; any other message,
                        // including an error text, is just shown, the screen stays open and the
                        // form can be sent again.
                        if (t == getString(R.string.user_created_succesfully)) {
                            Toast.makeText(this@RegisterActivity, t, Toast.LENGTH_LONG).show()
                            openLoginScreen(true)
                        } else {
                            Toast.makeText(this@RegisterActivity, t, Toast.LENGTH_LONG).show()
                        }
                    }
                })
            } else {
                Toast.makeText(
                    this@RegisterActivity,
                    getString(R.string.NO_INTERNET_CONNECTION),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Method to Validate Form
     * @return Boolean
     */
    private fun validateForm(): Boolean {
        // Fields are checked top to bottom and the first failure returns false; an error mark is
        // cleared only on fields reached before it. Example: a filled name with an empty email
        // clears the name's error, marks the email, and never checks the passwords.
        if (etUserName.text.toString().trim().isEmpty()) {
            etUserName.error = getString(R.string.enter_name)
            etUserName.requestFocus()
            return false
        } else
            etUserName.error = null

        if (etEmail.text.toString().trim().isEmpty()) {
            etEmail.error = getString(R.string.enter_email)
            etEmail.requestFocus()
            return false
        } else
            etEmail.error = null
        // Runs only after the empty check passes, so a blank email gets the enter_email message,
        // not the format one.
        if (!Utils.isValidEmailId(
                etEmail.text.toString().trim()
            )
        ) {
            etEmail.error = getString(R.string.enter_valid_email)
            return false
        } else
            etEmail.error = null

        if (etPassword.text.toString().trim().isEmpty()) {
            etPassword.error = getString(R.string.enter_password)
            etPassword.requestFocus()
            return false
        } else
            etPassword.error = null
        if (etReenterPassword.text.toString().trim().isEmpty()) {
            etReenterPassword.error = getString(R.string.enter_password)
            etReenterPassword.requestFocus()
            return false
        } else
            etReenterPassword.error = null

        // Both sides are trimmed before comparing, so "abc " and "abc" count as the same.
        if (etPassword.text.toString().trim() != etReenterPassword.text.toString().trim()) {
            etReenterPassword.error = getString(R.string.password_not_same)
            etReenterPassword.requestFocus()
            return false
        } else etReenterPassword.error = null

        return true
    }

    /**
     * Method to open login Screen
     */
    private fun openLoginScreen(isApiSuccess :Boolean) {
        // Opened from the login screen, it returns RESULT_OK after a registration and
        // RESULT_CANCELED when the login button was used; in both cases it finishes.
        if(isFromLogin) {
          if(isApiSuccess) {
              setResult(Activity.RESULT_OK)
              finish()
          }else if(!isApiSuccess){
              setResult(Activity.RESULT_CANCELED)
              finish()
          }
        }else {
            // Otherwise the sign-in screen is started for result 101, with isApiSuccess telling it
            // whether registration just succeeded.
            val intent = Intent(this@RegisterActivity, SignInActivity::class.java)
            intent.putExtra("isApiSuccess", isApiSuccess)
            startActivityForResult(intent, 101)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
            // The request code is not checked, so any RESULT_OK is forwarded with its data and
            // this screen closes; any other result leaves it open.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data)
                finish()
            }

    }
}
