/*
 * Collects an email address, checks it, and when the device is online asks SignInViewModel to
 * start password recovery, then opens OtpVerificationFragment with the returned account id and
 * type plus the entered email. onCreateView must run before the click handler set in
 * onViewCreated, because it creates the view model and the progress dialog that the handler uses.
 * The dialog is shown before the request and dismissed in the observer when a response arrives.
 */
package com.SOLRERA.app.login.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.SOLRERA.app.R
import com.SOLRERA.app.base.AndroidViewModelFactory
import com.SOLRERA.app.login.network.request.PasswordRecoveryRequest
import com.SOLRERA.app.login.network.response.PasswordRecoveryResponse
import com.SOLRERA.app.login.viewmodel.SignInViewModel
import com.SOLRERA.app.util.AppConstant
import com.SOLRERA.app.util.ProgressDialog
import com.SOLRERA.app.util.Utils
import kotlinx.android.synthetic.main.fragment_password_recovery.*

class PasswordRecoveryFragment : Fragment(){

    // Assigned in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var mViewModel: SignInViewModel
    private lateinit var progressDialog: Dialog


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_password_recovery, container, false)
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.SCREEN_FORGETPASSWORD_TITLE)

        val factory = AndroidViewModelFactory.getInstance(activity!!.application)
        // Scoped to this fragment, so the same SignInViewModel survives configuration changes
        // while the fragment lives.
        mViewModel = ViewModelProvider(this, factory).get(SignInViewModel::class.java)

        progressDialog = ProgressDialog.progressDialog(context!!)

        return view;
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.btnSendOtp).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v : View?){
                Utils.hideKeyBoard(activity!!)

                // Validation runs before the connectivity check, so an invalid email only shows a
                // field error and never reaches the network or snackbar.
                if (validateForm()) {
                    if (Utils.isOnline(context!!)) {
                        progressDialog.show()

                        // Each click registers another observer on the LiveData returned by the
                        // view model, tied to this fragment's lifecycle.
                        mViewModel.callForgetPasswordApi(
                                PasswordRecoveryRequest( etEmail.text.toString()))
                                .observe( this@PasswordRecoveryFragment, object : Observer<PasswordRecoveryResponse> {
                                    override fun onChanged(response : PasswordRecoveryResponse?) {

                                        // Dismissed for every response, so a null response leaves
                                        // the user on this form with no further message.
                                        progressDialog.dismiss()

                                        if (response != null) {

                                            val newFragment = OtpVerificationFragment()
                                            val args = Bundle()
                                            args.putInt(AppConstant.ACCOUNT_ID, response.accountId)
                                            args.putString(AppConstant.TYPE, response.type)
                                            args.putString(AppConstant.EMAIL_ID, etEmail.text.toString())
                                            newFragment.arguments = args

                                            val transaction = fragmentManager!!.beginTransaction()
                                            transaction.replace(R.id.signInContainer, newFragment)
                                            // A null back stack name lets Back return to this
                                            // email form from the OTP screen.
                                            transaction.addToBackStack(null)
                                            transaction.commit()
                                        }
                                    }
                                })

                    } else {
                        // Anchored to the host activity's toolbar view, so the activity layout
                        // must contain signInToolbar.
                        Utils.showSnackBar((activity as AppCompatActivity).findViewById<View>(R.id.signInToolbar),
                            context!!.resources.getString(R.string.NO_INTERNET_CONNECTION))
                    }
                }
            }
        })

    }

    // Stops at the first failing check, blank before format: "  " gets enter_email plus focus,
    // while "abc" passes the blank check and gets enter_valid_email.
    fun validateForm() : Boolean {
        when {
            etEmail.text.toString().trim().isEmpty() -> {
                etEmail.error = getString(R.string.enter_email)
                etEmail.requestFocus()
                return false
            }
            else -> {
                etEmail.error = null
            }
        }

        when {
            // Unlike the blank check, this branch sets the error without requesting focus.
            !Utils.isValidEmailId(etEmail.text.toString().trim()) -> {
                etEmail.error = getString(R.string.enter_valid_email)
                return false
            }
            else -> {
                etEmail.error = null
            }
        }

        return true
    }
}
