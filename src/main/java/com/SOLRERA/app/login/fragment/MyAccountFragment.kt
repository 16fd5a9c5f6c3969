/*
 * Shows the account screen: a signed-out user can open sign-in or registration, and a signed-in
 * user sees their name, email and profile image plus a logout menu item. onCreate gets the
 * PrefManager. onPrepareOptionsMenu caches the logout item and, if the stored login flag is set,
 * fills the signed-in view from preferences. onActivityResult fills the same view from the
 * returned login data. Logout clears the stored user fields and swaps the two layouts back.
 * itemLogout is only assigned in onPrepareOptionsMenu, so both UI-switching methods rely on the
 * menu having been prepared first.
 */
package com.SOLRERA.app.login.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.SOLRERA.app.R
import com.SOLRERA.app.login.activity.RegisterActivity
import com.SOLRERA.app.login.activity.SignInActivity
import com.SOLRERA.app.login.model.LoginDataResponse
import com.SOLRERA.app.util.PrefManager
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL

import de.hdodenhof.circleimageview.CircleImageView

class MyAccountFragment : Fragment(), View.OnClickListener {
    companion object {
        /**
         * A single request code is shared by the sign-in and register launches; onActivityResult
         * does not tell them apart.
         */
        var STATUS_CODE = 100
    }

    private lateinit var mPrefManager: PrefManager
    /**
     * Assigned only in onPrepareOptionsMenu; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemLogout: MenuItem
    /**
     * Glide shows the placeholder while loading, keeps the source size, and caches both the
     * original and transformed images on disk.
     */
    val options: RequestOptions = RequestOptions().centerCrop()
        .placeholder(R.drawable.progress_animation)
        .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .priority(Priority.HIGH)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_unlogged_account, container, false)
        (this.activity as AppCompatActivity).supportActionBar?.title =
            (getString(R.string.my_account))
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment receives neither onPrepareOptionsMenu nor
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
        mPrefManager = PrefManager.getInstance(context!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached here because requireView() only succeeds once the view exists.
        requireView().findViewById<Button>(R.id.accountLogin).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.registerNow).setOnClickListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionLogout) {
            Toast.makeText(context, "Logout", Toast.LENGTH_LONG).show()
            showDialogToLogout()
        }
        return super.onOptionsItemSelected(item)
    }

    //Show dialog to logout from app
    private fun showDialogToLogout() {
        val builder = AlertDialog.Builder(context!!, R.style.AlertDialogTheme)
        builder.setMessage("Are you sure you want to logout?")
        // Preferences are cleared and the layout is swapped before the dialog closes.
        builder.setPositiveButton("Yes") { dialog, _ ->
            callLogoutApi()
            dialog.dismiss()
        }
        builder.setNegativeButton("No") { dialog, _ ->
            dialog.dismiss()
        }
        val alertDialog = builder.create()
        alertDialog.show()

    }

    //Helper function to perform user logout from application
    private fun callLogoutApi() {
        // Every stored user field is reset, with the user id set to 0 and the other fields set to
        // null or false.
        mPrefManager.setKeyIsLogin(false)
        mPrefManager.keyAuthToken = null
        mPrefManager.setSaveLogin(false)
        mPrefManager.keyUserId = 0
        mPrefManager.email = null
        mPrefManager.userName = null
        mPrefManager.type = null
        mPrefManager.userPw = null
        mPrefManager.userEmail = null

        requireView().findViewById<ConstraintLayout>(R.id.clNotLoggedIn).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.clLoggedInUser).visibility = View.GONE

        // Re-reads the login flag that was just cleared, so the item's visibility follows whatever
        // PrefManager now reports.
        itemLogout.isVisible = mPrefManager.isLogin


    }

    //For showing options of logout only when user has logged in the application
    override fun onPrepareOptionsMenu(menu: Menu) {
        val itemSearch = menu.findItem(R.id.actionSearch)
        // Cached so the logout actions can change its visibility later.
        itemLogout = menu.findItem(R.id.empty)

        itemSearch.isVisible = false

        // When signed out, nothing is changed here, so the layout's default visibility and the
        // item's current state remain.
        if (mPrefManager.isLogin) {
            val username = mPrefManager.userName
            val email = mPrefManager.email
            val imageUrl = mPrefManager.profileImage
            setUiForLoggedInUser(username, email, imageUrl)

        }

    }

    override fun onClick(v: View?) {
        // The clicked view is matched by equality against fresh lookups of the same ids.
        when (v) {
            requireView().findViewById<Button>(R.id.accountLogin) -> {
                val intent = Intent(context, SignInActivity::class.java)
                startActivityForResult(intent, STATUS_CODE)
            }

            requireView().findViewById<TextView>(R.id.registerNow) -> {
                val intent = Intent(context, RegisterActivity::class.java)
                startActivityForResult(intent, STATUS_CODE)
            }
        }
    }

    //Get login data back
    //on successful user login
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // Requires the result intent to carry a "login_data" extra; if the intent or extra is
            // missing, the cast to a non-null type throws.
            val loginData = data?.getParcelableExtra<LoginDataResponse>("login_data") as LoginDataResponse
            // Throws if the nested data is null; this check lets the next two lines read it
            // directly.
            val name = loginData.data!!.name
            val email = loginData.data.email
            val imageUrl = loginData.data.imageUrl
            setUiForLoggedInUser(name, email, imageUrl)

        }
    }

    //To show UI for logged in user
    private fun setUiForLoggedInUser(name: String?, email: String?, imageUrl: String?) {

        requireView().findViewById<ConstraintLayout>(R.id.clNotLoggedIn).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.clLoggedInUser).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.userName).text = name
        requireView().findViewById<TextView>(R.id.userId).text = email

        // After a sign-in result, this relies on the menu having already been prepared, which sets
        // itemLogout.
        itemLogout.isVisible = mPrefManager.isLogin

        // The image is only loaded while a context exists; a null imageUrl or a failed load shows
        // ic_no_image.
        context?.let {
            Glide.with(it).load(imageUrl).apply(options)
                .error(R.drawable.ic_no_image)
                .into(requireView().findViewById<CircleImageView>(R.id.ivUser))
        }


    }
}
