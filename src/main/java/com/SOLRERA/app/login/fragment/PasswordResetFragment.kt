/*
 * Shows a screen where the user types a new password twice and sends it to reset an account.
 * onCreate reads the account id and type from the arguments. onCreateView inflates the layout and
 * builds the view model and progress dialog. onViewCreated wires the two visibility toggles and
 * the reset button, whose click runs validateForm and then callResetApi. That call checks
 * connectivity, shows the dialog and observes the view model's reply, clearing the back stack on
 * the expected success text and showing any other reply in a snackbar on the sign-in toolbar.
 */
package com.SOLRERA.app.login.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.SOLRERA.app.R
import com.SOLRERA.app.base.AndroidViewModelFactory
import com.SOLRERA.app.login.network.request.ResetPasswordRequest
import com.SOLRERA.app.login.viewmodel.SignInViewModel
import com.SOLRERA.app.util.AppConstant
import com.SOLRERA.app.util.ProgressDialog
import com.SOLRERA.app.util.Utils
import kotlinx.android.synthetic.main.fragment_password_reset.view.*

class PasswordResetFragment : Fragment() {
    // Sent with the password in the reset request; stays 0 if the fragment has no arguments.
    private var accountId: Int = 0
    private lateinit var type: String
    // 0 means the first field is masked and 1 means its text is shown; passwordStatus holds the
    // same for the re-enter field.
    private var passwordVisibilityStatus: Int = 0
    private var passwordStatus: Int = 0
    // Built in onCreateView, shown just before the request and dismissed when a reply arrives.
    private lateinit var progressDialog: Dialog
    private lateinit var mViewModel: SignInViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_password_reset, container, false)
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.reset_password)
        // The factory takes the application, and the provider scopes the resulting view model to
        // this fragment.
        val factory = AndroidViewModelFactory.getInstance(activity!!.application)
        mViewModel = ViewModelProvider(this, factory).get(SignInViewModel::class.java)
        progressDialog = ProgressDialog.progressDialog(context!!)
        return view
    }

    // Runs before onCreateView and onViewCreated, so accountId and type are read before the reset
    // button can send them.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            accountId = bundle.getInt(AppConstant.ACCOUNT_ID)
            type = bundle.getString(AppConstant.TYPE, "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the drawable at the right edge toggles password visibility
        requireView().etResetPassword.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    // A touch counts as a tap on the end drawable only when its x in the field reaches
                    // into the right padding area, which includes the compound drawable.
                    if (event.x >= requireView().etResetPassword.width - requireView().etResetPassword.totalPaddingRight) {
                        // Each tap on the icon flips the state: from 0 it shows the text with the
                        // visible icon, from 1 it masks it again with the invisible icon.
                        if (passwordVisibilityStatus == 0) {
                            passwordVisibilityStatus = 1
                            requireView().etResetPassword.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_visible_pw,
                                    0
                            )
                            // A null transformation method displays the raw characters.
                            requireView().etResetPassword.transformationMethod = null
                        } else {
                            passwordVisibilityStatus = 0
                            requireView().etResetPassword.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_invisible_pw,
                                    0
                            )
                            requireView().etResetPassword.transformationMethod = PasswordTransformationMethod()
                            // Only the masking branch consumes the tap; after unmasking, false is
                            // returned, so the field also handles the touch as usual.
                            return true
                        }
                    }
                }
                // Touches left of the icon and actions other than ACTION_UP pass through, so
                // cursor placement and typing keep working.
                return false
            }
        })

        // Same toggle as above for the re-enter field, tracked in passwordStatus so each field
        // keeps its own state.
        requireView().etReenterPw.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    if (event.x >= requireView().etReenterPw.width - requireView().etReenterPw.totalPaddingRight) {
                        if (passwordStatus == 0) {
                            passwordStatus = 1
                            requireView().etReenterPw.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_visible_pw,
                                    0
                            )
                            requireView().etReenterPw.transformationMethod = null
                        } else {
                            passwordStatus = 0
                            requireView().etReenterPw.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_invisible_pw,
                                    0
                            )
                            requireView().etReenterPw.transformationMethod = PasswordTransformationMethod()
                            return true
                        }
                    }
                }
                return false
            }
        })

        requireView().btnReset.setOnClickListener {
            // The snackbar text names only the mismatch, but validateForm also fails on an empty
            // field, where that field's error gives the reason.
            if (validateForm())
                callResetApi()
            else
                Utils.showSnackBar(
                        (activity as AppCompatActivity).findViewById<Toolbar>(R.id.signInToolbar),
                        "Confirmation password is not same."
                )
        }
    }

    private fun callResetApi() {
        // When the device is offline, nothing is sent and no message is shown.
        if (context?.let { Utils.isOnline(it) }!!) {
            progressDialog.show()
            // The text is sent as typed, as validateForm compared it.
            val pw = requireView().etResetPassword.text.toString()
            // The reply arrives as LiveData observed with this fragment as lifecycle owner, so the
            // callback stops once the fragment is destroyed.
            mViewModel.callResetPassword(ResetPasswordRequest(pw, accountId, type)).observe(this, Observer {
                progressDialog.dismiss()
                // Success is recognised only by this exact text; any other value goes to the
                // snackbar and the screen stays open for another try.
                if (it.toString() == "Password updated") {
                    Toast.makeText(context!!, it.toString(), Toast.LENGTH_LONG).show()
                    (activity as AppCompatActivity).supportActionBar?.title =
                            getString(R.string.SIGNIN_REGISTER)
                    // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry on this fragment
                    // manager's back stack, returning to the screen beneath it, whose title was
                    // just set.
                    fragmentManager!!.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } else
                    Utils.showSnackBar(
                            (activity as AppCompatActivity).findViewById<Toolbar>(R.id.signInToolbar),
                            it.toString()
                    )
            })
        }
    }

    // Checks run in order and stop at the first failure. That field gets the error and focus. The
    // two passwords must match as typed, since that text is what is sent.
    private fun validateForm(): Boolean {
        // Trim is used only for the empty check, so a field of spaces fails here: "   " trims to
        // length 0.
        if (requireView().etResetPassword.text.toString().trim().length == 0) {
            requireView().etResetPassword.error = getString(R.string.enter_password)
            requireView().etResetPassword.requestFocus()
            return false
        } else requireView().etResetPassword.error = null

        if (requireView().etReenterPw.text.toString().trim().length == 0) {
            requireView().etReenterPw.error = getString(R.string.enter_password)
            requireView().etReenterPw.requestFocus()
            return false
        } else requireView().etReenterPw.error = null


        // Compared untrimmed, so "abc " and "abc" do not match and the error goes on the re-enter
        // field.
        if (requireView().etResetPassword.text.toString() != requireView().etReenterPw.text.toString()
        ) {
            requireView().etReenterPw.error = getString(R.string.password_not_same)
            requireView().etReenterPw.requestFocus()
            return false
        } else requireView().etReenterPw.error = null

        return true
    }

}
