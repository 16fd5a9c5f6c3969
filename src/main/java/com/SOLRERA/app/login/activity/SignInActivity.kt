/*
 * Hosts the sign-in screen, which checks the entered email and password, sends them to
 * SignInViewModel and returns the login result to the calling activity. Stored preferences can
 * prefill the form, and the Remember checkbox decides whether credentials are saved or cleared
 * after a successful login. The password recovery flow runs as fragments stacked in
 * signInContainer. The toolbar back arrow and the system back key pop that stack and set the title
 * from its depth, and finish the activity once the stack is empty. The registration screen is
 * opened for a result, and its reply only sets a flag.
 */
package com.SOLRERA.app.login.activity

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.SOLRERA.app.R
import com.SOLRERA.app.base.AndroidViewModelFactory
import com.SOLRERA.app.login.fragment.PasswordRecoveryFragment
import com.SOLRERA.app.login.network.request.RegisterUserRequest
import com.SOLRERA.app.login.viewmodel.SignInViewModel
import com.SOLRERA.app.util.PrefManager
import com.SOLRERA.app.util.ProgressDialog
import com.SOLRERA.app.util.Utils
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import kotlinx.android.synthetic.main.activity_sign_in.*

class SignInActivity : AppCompatActivity(R.layout.activity_sign_in), View.OnClickListener {

    val options = RequestOptions()
        .centerCrop()
        .placeholder(R.drawable.progress_animation)
        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .priority(Priority.HIGH)

    private lateinit var mViewModel : SignInViewModel
    private lateinit var progressDialog : Dialog
    private lateinit var mPrefManager: PrefManager
    // 0 means the password is masked and 1 means it is shown; it starts at 0 to match the masked
    // field and the hidden-password icon.
    private var passwordVisibilityStatus: Int = 0
    // Only onActivityResult sets this, and only ever to true.
    private var isApiSuccess: Boolean = false

    // The view model, dialog and preferences are built before the listeners that use them, and the
    // listeners are registered before the prefill below.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(this, AndroidViewModelFactory.getInstance(application)).get(SignInViewModel::class.java)
        progressDialog = ProgressDialog.progressDialog(this)
        mPrefManager = PrefManager.getInstance(this)
        setUpToolBar()
        initialization()
        // Setting cbRemember.isChecked here runs the listener registered in initialization, so a
        // restored login also gets the accent tint.
        if (mPrefManager.saveLogin) {
            etUserEmail.setText(mPrefManager.userEmail)
            etPassword.setText(mPrefManager.userPw)
            cbRemember.isChecked = true
        }
    }

    private fun initialization() {
        tvForgotPassword.setOnClickListener(this)
        tvRegisterNow.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        // Only on API 23 (M) and above does this listener retint the checkbox: accent when
        // checked, light grey when unchecked. On older versions neither branch changes anything.
        cbRemember.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                if (checked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        cbRemember.setButtonTintList(getColorStateList(R.color.colorAccent))
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            cbRemember.setButtonTintList(getColorStateList(R.color.light_grey))
                    }
                }
            }
        })

        // Toggles password visibility when the trailing drawable is tapped
        etPassword.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // This tests whether the tap landed on the trailing drawable. For example,
                    // with a width of 600 and a total right padding of 80, taps at x >= 520 toggle
                    // visibility.
                    if (event.getX() >= (etPassword.getWidth() - etPassword.getTotalPaddingRight())
                    ) {

                        if (passwordVisibilityStatus == 0) {
                            passwordVisibilityStatus = 1
                            etPassword.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.ic_visible_pw,
                                0
                            )
                            // A null transformation shows the text as typed. This branch then
                            // falls through to return false, so the EditText still handles the
                            // touch.
                            etPassword.transformationMethod = null
                        } else {
                            passwordVisibilityStatus = 0
                            etPassword.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.ic_invisible_pw,
                                0
                            )
                            // The hide branch consumes the touch by returning true.
                            etPassword.transformationMethod = PasswordTransformationMethod()
                            return true
                        }
                    }
                }
                // Touches that are not ACTION_UP, or that land outside the drawable, go on to the
                // EditText's normal handling.
                return false
            }

        })
    }

    private fun setUpToolBar(){
        setSupportActionBar(signInToolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.SIGNIN_REGISTER)

        signInToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Utils.hideKeyBoard(this@SignInActivity)
                // The count read just after popBackStack() is still the count before the pop,
                // because that call is queued. For example, with 2 entries the top fragment is
                // removed and the title goes back to the forgot-password screen's title.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                    when(supportFragmentManager.backStackEntryCount) {
                        1 -> {
                            supportActionBar!!.title = getString(R.string.SIGNIN_REGISTER)
                        }
                        2 -> {
                            supportActionBar!!.title = getString(R.string.SCREEN_FORGETPASSWORD_TITLE)
                        }
                        3 -> {
                            supportActionBar!!.title = getString(R.string.email_verification)
                        }
                        4 -> {
                            supportActionBar!!.title = getString(R.string.reset_password)
                        }

                    }
                } else {
                    // With no fragments stacked, the back arrow closes the sign-in screen.
                    finish()
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v) {
            tvForgotPassword -> {
                Utils.hideKeyBoard(this@SignInActivity)
                val fragment = PasswordRecoveryFragment()
                val fragmentManager: FragmentManager = supportFragmentManager
                val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
                // The fragment is added over the sign-in views, not in place of them, and put on
                // the back stack so the back handlers can pop it.
                fragmentTransaction.add(R.id.signInContainer, fragment)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
            tvRegisterNow -> {
                Utils.hideKeyBoard(this@SignInActivity)
                openRegistrationScreen(true)
            }
            btnLogin -> {
                // Nothing is sent unless every field passes. The connectivity check comes next,
                // and offline only shows a toast.
                if(validateForm()) {
                    Utils.hideKeyBoard(this@SignInActivity)
                    if (Utils.isOnline(this)) {
                        progressDialog.show()
                        // Takes the raw email and password text, not the trimmed text, plus the
                        // literal "EMAIL". The dialog stays up until the returned LiveData emits.
                        mViewModel.callUserLoginApi(
                            RegisterUserRequest(
                                etPassword.getText().toString(),
                                null,
                                etUserEmail.getText().toString(),
                                null,
                                "EMAIL"
                            )
                        ).observe(this, Observer {
                            progressDialog.dismiss()
                            // A null emission only hides the dialog and leaves the user on this
                            // screen. A non-null result saves or clears the credentials and passes
                            // the result back under "login_data" with RESULT_OK.
                            it?.let {
                                saveCredentials()
                                val returnIntent = Intent()
                                returnIntent.putExtra("login_data", it)
                                setResult(RESULT_OK, returnIntent)
                                finish()
                            }
                        })
                    } else {
                        Toast.makeText(
                            this,
                            getString(R.string.NO_INTERNET_CONNECTION),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    // Runs only after a successful login. With the box unchecked, the stored email and password
    // are set to null and the save flag is turned off.
    private fun saveCredentials() {
        if (cbRemember.isChecked) {
            mPrefManager.userEmail = etUserEmail.getText().toString()
            mPrefManager.userPw = etPassword.getText().toString()
            mPrefManager.setSaveLogin(true)
        } else {
            mPrefManager.userEmail = null
            mPrefManager.userPw = null
            mPrefManager.setSaveLogin(false)
        }
    }

    private fun openRegistrationScreen(isFromLogin : Boolean) {
        val registerIntent = Intent(this, RegisterActivity::class.java)
        registerIntent.putExtra("IS_FROM_LOGIN", isFromLogin)
        // Opened for a result with request code 102; the reply is read in onActivityResult.
        startActivityForResult(registerIntent, 102)
    }

    // The checks run in a fixed order (empty email, email format, empty password) and return false
    // at the first failure, showing an error on that field. Emptiness is judged on trimmed text,
    // so a password of only spaces fails.
    private fun validateForm() : Boolean{
        if (etUserEmail.getText().toString().trim().length == 0) {
            etUserEmail.error = getString(R.string.enter_email)
            etUserEmail.requestFocus()
            return false
        } else {
            etUserEmail.error = null
        }
        // A badly formed email gets an error but does not request focus, unlike the two
        // empty-field checks.
        if (!Utils.isValidEmailId(etUserEmail.getText().toString().trim())) {
            etUserEmail.error = getString(R.string.enter_valid_email)
            return false
        } else {
            etUserEmail.error = null
        }
        if (etPassword.getText().toString().trim().length == 0) {
            etPassword.error = getString(R.string.enter_password)
            etPassword.requestFocus()
            return false
        } else {
            etPassword.error = null
        }
        return true
    }

    // Any result with data is read here, whatever its request code. A missing extra defaults to
    // false, and a false reply never clears a true flag already set.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            val isApiSuccess: Boolean = it.getBooleanExtra("isApiSuccess", false)
            if (isApiSuccess) {
                this.isApiSuccess = true
            }
        }
    }

    override fun onBackPressed() {
        Utils.hideKeyBoard(this@SignInActivity)
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            // Same depth-to-title mapping as the toolbar arrow: depth 1 restores the sign-in
            // title, and depths 2 to 4 restore the title of the fragment that is exposed by the
            // pop.
            when(supportFragmentManager.backStackEntryCount) {
                1 -> {
                    supportActionBar!!.title = getString(R.string.SIGNIN_REGISTER)
                }
                2 -> {
                    supportActionBar!!.title = getString(R.string.SCREEN_FORGETPASSWORD_TITLE)
                }
                3 -> {
                    supportActionBar!!.title = getString(R.string.email_verification)
                }
                4 -> {
                    supportActionBar!!.title = getString(R.string.reset_password)
                }

            }
        } else {
            // With no fragments stacked, the default back behaviour runs and the activity finishes
            // without setting a result.
            super.onBackPressed()
        }
    }

}
