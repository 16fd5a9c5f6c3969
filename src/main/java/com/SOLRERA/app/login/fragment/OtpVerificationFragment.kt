/*
 * Collects a four-digit one-time code and verifies it. Typing goes into one hidden field, and its
 * text is copied into four visible boxes. onCreate reads the email, account id and type from the
 * arguments. onCreateView builds the view model and the progress dialog. onViewCreated focuses the
 * hidden field and wires the listeners. onTextChanged redraws the boxes, and afterTextChanged
 * records whether all four digits are present. The verify button sends the code only when they
 * are; an exact success message then swaps in PasswordResetFragment. Resend asks for a new
 * recovery for the stored email.
 */
package com.SOLRERA.app.login.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.SOLRERA.app.R
import com.SOLRERA.app.base.AndroidViewModelFactory
import com.SOLRERA.app.login.network.request.PasswordRecoveryRequest
import com.SOLRERA.app.login.network.request.VerifyOtpRequest
import com.SOLRERA.app.login.network.response.PasswordRecoveryResponse
import com.SOLRERA.app.login.viewmodel.SignInViewModel
import com.SOLRERA.app.util.AppConstant
import com.SOLRERA.app.util.ProgressDialog
import com.SOLRERA.app.util.Utils
import kotlinx.android.synthetic.main.fragment_email_verification.*
import java.io.IOException

class OtpVerificationFragment : Fragment(), TextWatcher, View.OnFocusChangeListener,
    View.OnClickListener {

    private lateinit var mViewModel: SignInViewModel
    private lateinit var progressDialog: Dialog
    /**
     * Stays 0 when the arguments lack an account id, and is sent as-is in the verify request.
     */
    private var accountId: Int = 0
    /**
     * Set only in onCreate when arguments exist, so the fragment must be created with arguments
     * before verify or resend reads type or emailId.
     */
    private lateinit var type: String
    private lateinit var emailId: String
    /**
     * True only while the hidden field holds exactly four characters; onClick checks it before
     * calling the verify API.
     */
    private var isEditOtpCompleted = false
    /**
     * Written only when the length reaches four, so it keeps the last complete code. Trimming
     * "1234" to "123" leaves it "1234", but the cleared flag still blocks verify.
     */
    private lateinit var validOtp: String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The synthetic view references used later resolve against this inflated view, so they are
        // only touched from onViewCreated onward.
        val view = inflater.inflate(R.layout.fragment_email_verification, container, false)

        (activity as AppCompatActivity).supportActionBar?.setTitle(context!!.resources.getString(R.string.email_verification))

        // The fragment itself is the owner, so the view model is scoped to this fragment rather
        // than shared with the activity.
        mViewModel = ViewModelProvider(
            this, AndroidViewModelFactory.getInstance(
                activity!!.application
            )
        ).get(SignInViewModel::class.java)
        progressDialog = ProgressDialog.progressDialog(context!!)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hidden field must hold focus so that every keystroke reaches the single text watcher
        // instead of the visible boxes.
        setFocusFirstTime(view.findViewById<EditText>(R.id.etOtpHidden))
        showSoftKeyboard(view.findViewById<EditText>(R.id.etOtpHidden))
        // Listener wiring needs the synthetic views, which exist only once the view is created.
        setOtpMethods()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing keys fall back to the given defaults instead of leaving the lateinit fields
            // unset.
            emailId = it.getString(AppConstant.EMAIL_ID,"")
            accountId = it.getInt(AppConstant.ACCOUNT_ID,0)
            type = it.getString(AppConstant.TYPE,"")
        }
    }

    /**
     * Creating method to add text change listener to edit text.
     * And also adding focus change listener to each editText.
     */
    private fun setOtpMethods() {
        // Only the hidden field gets a text watcher. The four boxes get focus listeners, so their
        // text is written solely by onTextChanged.
        etOtpHidden.addTextChangedListener(this)
        etFirstOtp.onFocusChangeListener = this
        etSecondOtp.onFocusChangeListener = this
        etThirdOtp.onFocusChangeListener = this
        etForthOtp.onFocusChangeListener = this
        btnVerifyOtp.setOnClickListener(this)
        resendOtp.setOnClickListener(this)
    }

    /**
     * TextWatcher calls this after onTextChanged for the same edit. Any edit hides the error
     * message shown by a failed verify attempt.
     */
    override fun afterTextChanged(s: Editable?) {
        tvError.visibility = View.INVISIBLE
        if (etOtpHidden.length() == 4) {
            isEditOtpCompleted = true
            tvError.visibility = View.INVISIBLE
            validOtp = etOtpHidden.text.toString()
        } else {
            isEditOtpCompleted = false
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * s is the hidden field's whole current text. Each length writes the digit at that position
     * into its box, clears the later boxes and highlights boxes up to that length. For "12", the
     * second box shows "2", the third and fourth are emptied, and the first two turn light blue.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // On empty input only the first box's text is reset here, because the later boxes were
        // already cleared while the text passed through length one.
        if (s!!.isEmpty()) {
            etFirstOtp.setText("")
            clFirstOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle, null))
            clSecondOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle, null))
            clThirdOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle, null))
            clForthOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle, null))
        } else if (s.length == 1) {
            clFirstOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle_light_blue, null))
            clSecondOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle, null))
            clThirdOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle, null))
            clForthOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle, null))
            etFirstOtp.setText("" + s[0])
            etSecondOtp.setText("")
            etThirdOtp.setText("")
            etForthOtp.setText("")
        } else if (s.length == 2) {
            clFirstOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle_light_blue, null))
            clSecondOtp.setBackground(
                context!!.resources.getDrawable(
                    R.drawable.bg_rectangle_light_blue, null
                )
            )
            clThirdOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle, null))
            clForthOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle, null))
            etSecondOtp.setText("" + s[1])
            etThirdOtp.setText("")
            etForthOtp.setText("")
        } else if (s.length == 3) {
            clFirstOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle_light_blue, null))
            clSecondOtp.setBackground(
                context!!.resources.getDrawable(
                    R.drawable.bg_rectangle_light_blue, null
                )
            )
            clThirdOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle_light_blue, null))
            clForthOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle, null))
            etThirdOtp.setText("" + s[2])
            etForthOtp.setText("")
        } else if (s.length == 4) {
            clFirstOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle_light_blue, null))
            clSecondOtp.setBackground(
                context!!.resources.getDrawable(
                    R.drawable.bg_rectangle_light_blue, null
                )
            )
            clThirdOtp.setBackground(context!!.resources.getDrawable(R.drawable.bg_rectangle_light_blue, null))
            clForthOtp.setBackground(
                context!!.resources.getDrawable(
                    R.drawable.bg_rectangle_light_blue, null
                )
            )
            etForthOtp.setText("" + s[3])
            // With all four digits entered, the keyboard is dismissed so the verify button is
            // reachable.
            hideSoftKeyboard(etOtpHidden)
        }
    }

    /**
     * Creating method to handle focus change on otp boxes.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // A tap on any visible box moves focus straight back to the hidden field and reopens the
        // keyboard, so the boxes can never be typed into directly.
        if (hasFocus) {
            if (view!! == etFirstOtp) {
                setFocus(etOtpHidden)
                showSoftKeyboard(etOtpHidden)
            } else if (view == etSecondOtp) {
                setFocus(etOtpHidden)
                showSoftKeyboard(etOtpHidden)
            } else if (view == etThirdOtp) {
                setFocus(etOtpHidden)
                showSoftKeyboard(etOtpHidden)
            } else if (view == etForthOtp) {
                setFocus(etOtpHidden)
                showSoftKeyboard(etOtpHidden)
            }
        }
    }

    /**
     * Creating method to hide keyboard.
     */
    private fun hideSoftKeyboard(v: View?) {
        // The keyboard is closed by the window token of the given view, so a null view returns
        // without doing anything.
        if (v == null) return
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Creating method to show softKeyboard.
     */
    private fun showSoftKeyboard(editText: EditText?) {
        if (editText == null) return
        val imm =
            context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    /**
     *Creating method to set focus to edit text.
     */
    private fun setFocus(editText: EditText?) {
        if (editText == null) return
        // Both focus flags are set because requestFocus fails in touch mode unless the view is
        // focusable in touch mode. setFocusFirstTime sets only isFocusable.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
    }

    /**
     *Creating method to request Focus on edit text.
     */
    private fun setFocusFirstTime(editText: EditText?) {
        if (editText == null) return
        editText.isFocusable = true
        editText.requestFocus()
    }

    /**
     *Creating method to handle click events.
     */
    override fun onClick(clickView: View?) {
        // clickView is compared with the synthetic button views. Clicks from other views fall
        // through without action.
        when (clickView) {
            btnVerifyOtp -> {
                // An incomplete code never reaches the network. The fixed error text appears
                // instead and is hidden again by the next edit.
                if (isEditOtpCompleted) {
                    try {
                        callOtpVerificationApi()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    tvError.visibility = View.VISIBLE
                    tvError.text = "Please enter the requested information"
                }
            }
            resendOtp -> {
                callResendApi()
            }
        }
    }

    private fun callResendApi() {
        // Nothing happens offline, since there is no else branch.
        if (Utils.isOnline(context!!)) {
            progressDialog.show()
            mViewModel.callForgetPasswordApi(PasswordRecoveryRequest(emailId))
                .observe(this, object : Observer<PasswordRecoveryResponse> {
                    override fun onChanged(response: PasswordRecoveryResponse?) {
                        // The observer only dismisses the dialog. Any emission, including null,
                        // ends the wait without showing the outcome.
                        progressDialog.dismiss()
                    }

                })
        }

    }

    /**
     * Creating method to call otp verification api and observing the response giving to ui.
     */
    private fun callOtpVerificationApi() {
        if (Utils.isOnline(context!!)) {
            // The dialog is not shown while the activity is finishing, which avoids attaching a
            // window to a closing activity.
            if (!activity!!.isFinishing)
                progressDialog.show()

            // The code sent is validOtp, the last complete four-digit value captured by
            // afterTextChanged.
            mViewModel.callVerifyOtpApi(VerifyOtpRequest(type,accountId, validOtp))
                .observe(this, object : Observer<String> {
                    override fun onChanged(s: String?) {
                        progressDialog.dismiss()
                        // Success is recognised only by this exact string. Any other value goes to
                        // the snackbar, and a null value appears there as "null" through toString.
                        if (s == "Otp verified!") {
                            Toast.makeText(context!!, s.toString(), Toast.LENGTH_LONG).show()

                            // The reset screen receives the account id and type, but not the
                            // email.
                            val fragment = PasswordResetFragment()
                            val bundle = Bundle()
                            bundle.putInt(AppConstant.ACCOUNT_ID, accountId)
                            bundle.putString(AppConstant.TYPE, type)
                            fragment.arguments = bundle
                            // The fragment is replaced inside signInContainer and added to the
                            // back stack, so Back returns to this code entry screen.
                            val fm = fragmentManager!!
                            fm.beginTransaction()
                                .replace(R.id.signInContainer, fragment)
                                .addToBackStack(null)
                                .commit()
                        } else {
                            Utils.showSnackBar(
                                (activity as AppCompatActivity).findViewById<Toolbar>(R.id.signInToolbar),
                                s.toString()
                            )
                        }
                    }

                })
        } else {
            // Offline, the no-connection message is anchored to the sign-in toolbar, and no
            // request or dialog is started.
            Utils.showSnackBar(
                (activity as AppCompatActivity).findViewById<Toolbar>(R.id.signInToolbar),
                context!!.resources.getString(R.string.NO_INTERNET_CONNECTION)
            )
        }
    }

}
