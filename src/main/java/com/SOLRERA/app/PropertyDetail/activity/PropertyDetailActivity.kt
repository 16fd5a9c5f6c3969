/*
 * Shows one property listing and lets the user contact its agent, dial, share or toggle it as a
 * favourite. onCreate counts screen openings for ads, wires the toolbar and listeners, then asks
 * PropertyDetailViewModel for the listing using the int extra. When that LiveData delivers,
 * propertyDetail is set and manageUi fills the views, loads images with Glide and requests the
 * map, whose callback places a marker. The click handlers all read propertyDetail, so they do
 * nothing until it has arrived. A gallery fragment pushed onto the back stack is popped by both
 * the toolbar arrow and the back key, which also hide its container and restore the title.
 */
package com.SOLRERA.app.PropertyDetail.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.SOLRERA.app.PropertyDetail.fragment.ShowPropertiesFragment
import com.SOLRERA.app.PropertyDetail.network.request.AddOrRemovePropertyRequest
import com.SOLRERA.app.PropertyDetail.network.request.AgentRequest
import com.SOLRERA.app.PropertyDetail.network.request.PropertyDetailRequest
import com.SOLRERA.app.PropertyDetail.network.response.Property
import com.SOLRERA.app.PropertyDetail.network.response.PropertyDetailResponse
import com.SOLRERA.app.PropertyDetail.viewmodel.PropertyDetailViewModel
import com.SOLRERA.app.R
import com.SOLRERA.app.base.AndroidViewModelFactory
import com.SOLRERA.app.login.activity.SignInActivity
import com.SOLRERA.app.util.AppConstant
import com.SOLRERA.app.util.PrefManager
import com.SOLRERA.app.util.ProgressDialog
import com.SOLRERA.app.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_property_detail.*
import java.text.NumberFormat

/**
 * Serves as its own map callback and as the single click listener for the submit, call, share and
 * favourite views.
 */
class PropertyDetailActivity : AppCompatActivity(), OnMapReadyCallback, View.OnClickListener {

    /**
     * Only reached after manageUi requested the map, so propertyDetail is already set. The
     * coordinates are numeric strings parsed to Double; without them the map gets no marker.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        // Stored before the coordinates are parsed, so the map reference is kept even when the
        // early return below skips the marker.
        mMap = googleMap
        val location = LatLng(propertyDetail.googlemapLt?.toDoubleOrNull() ?: return, propertyDetail.googlemapLn?.toDoubleOrNull() ?: return)
        mMap?.apply {
            addMarker(MarkerOptions().position(location).title(propertyDetail.propertyName))
            // The zoom level is a string resource parsed with toFloat, so it must hold a number
            // such as "15"; any other text throws NumberFormatException.
            moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    location, resources.getString(R.string.SETTING_PROPERTY_SHOW_ZOOM_LEVEL).toFloat()
                )
            )
        }
    }

    private lateinit var mPrefManager: PrefManager
    private lateinit var progressDialog: Dialog
    private var mMap: GoogleMap? = null
    private lateinit var mViewModel: PropertyDetailViewModel
    /**
     * Assigned only inside the detail observer; reading it earlier throws
     * UninitializedPropertyAccessException, which is why onClick checks isInitialized first.
     */
    private lateinit var propertyDetail: Property
    /**
     * Kept between share clicks and overwritten only when the listing has a non-empty city;
     * otherwise the share text uses the previous value, which starts empty.
     */
    var city: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view such as propertyDetailAdView or
        // propertyDetailToolbar is touched by the setup calls below.
        setContentView(R.layout.activity_property_detail)
        mViewModel =
            ViewModelProvider(this, AndroidViewModelFactory.getInstance(this.application))[PropertyDetailViewModel::class.java]

        progressDialog = ProgressDialog.progressDialog(this)
        // Must be ready before setAds, which reads and writes the persisted ad counter through it.
        mPrefManager = PrefManager.getInstance(this)
        setAds()
        setUpToolBar()
        setClickListeners()
        getIntentDataAndCallApi()
    }

    /**
     * Assigned only in addInterstitial; displayInterstitial runs only from that ad's listener, so
     * it never reads this field unset.
     */
    private lateinit var interstitial: InterstitialAd
    private var count = 0
    private var showBannerAds: Boolean = false
    private var showInterstitial: Boolean = false

    private fun setAds() {
        // The persisted counter is raised on every opening of this screen, even when the ad flags
        // are off.
        count = mPrefManager.adsCount + 1
        mPrefManager.adsCount = count

        // toBoolean yields true only for the text "true", ignoring case; any other value turns the
        // ad off.
        showBannerAds = resources.getString(R.string.SHOW_BANNER_ADS).toBoolean()
        showInterstitial = resources.getString(R.string.SHOW_INTERSTITIAL_ADS).toBoolean()

        // Both flags must be true for any loading here; with banner ads on but interstitials off,
        // the banner is not loaded either.
        if ((showBannerAds && showInterstitial)) {

            val adRequest = AdRequest.Builder().build()
            propertyDetailAdView.loadAd(adRequest)
            ads(adRequest)
        }
    }



    /**
     * Reads back the counter stored by setAds. The interstitial fires when it reaches exactly 4:
     * openings 1, 2 and 3 show nothing, the fourth loads the ad and resets the counter to 0, so
     * the next opening stores 1 again.
     */
    private fun ads(adRequest: AdRequest) {
        count = mPrefManager.adsCount
        if (count == 4) {
            addInterstitial(adRequest)
            mPrefManager.adsCount =0
        }
    }

    private fun addInterstitial(adRequest: AdRequest) {
        interstitial = InterstitialAd(this)
        interstitial.adUnitId = (getString(R.string.admob_interstitial_id))
        interstitial.loadAd(adRequest)
        interstitial.adListener = object : AdListener(){
            // The ad is shown as soon as loading finishes rather than at a chosen moment.
            override fun onAdLoaded() {
                displayInterstitial()
            }
        }
    }

    fun displayInterstitial() {
        // Guards against show being called before the ad is ready.
        if (interstitial.isLoaded) {
            interstitial.show()
        }
    }

    private fun setClickListeners() {
        btnSubmit.setOnClickListener(this)
        ivCall.setOnClickListener(this)
        ivShare.setOnClickListener(this)
        ivFavourite.setOnClickListener(this)
        // The share icon is wrapped and tinted with main_color before use; the !! requires the
        // ic_share drawable to exist.
        val drawable = DrawableCompat.wrap(
            AppCompatResources.getDrawable(
                this,
                R.drawable.ic_share
            )!!
        )
        DrawableCompat.setTint(
            drawable,
            resources.getColor(R.color.main_color)
        )
        ivShare.setImageDrawable(drawable)
    }

    private fun setUpToolBar() {
        setSupportActionBar(propertyDetailToolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.SCREEN_PROPERTYSHOW_TITLE)
        // Mirrors onBackPressed: an open gallery is popped first, and the screen closes only when
        // the back stack is empty.
        propertyDetailToolbar.setNavigationOnClickListener {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack();
                galleryImageContainer.visibility = View.GONE
                supportActionBar!!.title = getString(R.string.SCREEN_PROPERTYSHOW_TITLE)
            } else {
                finish()
            }
        }

    }

    private fun getIntentDataAndCallApi() {
        // When offline only a snackbar appears; nothing retries, so the detail views keep their
        // layout defaults.
        if (Utils.isOnline(this)) {
            // The property key comes from the int extra AppConstant.PROPERTY_ID; an absent extra
            // yields 0, which is still sent to the server.
            val propertyKey = intent.getIntExtra(AppConstant.PROPERTY_ID, 0)
            // Avoids showing a dialog on an activity that is already finishing.
            if (!isFinishing)
                progressDialog.show()
            val requestData =
                PropertyDetailRequest(resources.getString(R.string.SETTING_DOMAIN), propertyKey)
            mViewModel.getPropertyDetailResponse(requestData)
                .observe(this, Observer<PropertyDetailResponse> { propertyDetailResponse ->
                    progressDialog.dismiss()
                    // A null response leaves propertyDetail unset, so the listeners stay inert; a
                    // non-null response must carry a property for the !! to pass.
                    propertyDetailResponse?.also {
                        propertyDetail = it.property!!
                        manageUi()
                    }
                })
        } else
            Utils.showSnackBar(
                propertyDetailToolbar,
                getString(R.string.NO_INTERNET_CONNECTION)
            )
    }

    /**
     * Pops the gallery fragment if one is shown, hiding its container and restoring the title;
     * otherwise the normal back behaviour closes the screen.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            galleryImageContainer.visibility = View.GONE
            supportActionBar!!.title = getString(R.string.SCREEN_PROPERTYSHOW_TITLE)
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Shared by the agent photo and the main property image: both decode at original size, are
     * center-cropped, use every cache and load at high priority.
     */
    val options = RequestOptions()
        .centerCrop()
        .placeholder(R.drawable.progress_animation)
        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .priority(Priority.HIGH)

    private fun manageUi() {
        setImage()
        // A signed-in user gets the stored name and email prefilled in the contact form.
        if (mPrefManager.isLogin) {
            etName.setText(mPrefManager.userName)
            etEmail.setText(mPrefManager.email)
        }

        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.propertyDetailMap) as SupportMapFragment
        // Runs only once the listing is known, so onMapReady can read propertyDetail safely.
        mapFragment.getMapAsync(this)

        val url: String? = propertyDetail.agent.imageUrl
        Glide.with(this)
            .load(url)
            .apply(options)
            .error(R.drawable.ic_no_image)
            .into(ivGetInfo)

        tvAgentName.text = propertyDetail.agent.displayName
        tvAgentEmail.text = propertyDetail.agent.email
        // The displayed contact prefers the mobile number and falls back to the phone, the reverse
        // of the order ivCall uses for dialling.
        if (propertyDetail.agent.mobile.isNullOrEmpty()) {
            tvContact.text = "Contact: ${propertyDetail.agent.phone}"
        } else {
            tvContact.text = "Contact: ${propertyDetail.agent.mobile}"
        }
        // Integer formatting uses the default locale's grouping, e.g. a price of 1250000 with
        // currency "$" shows "$1,250,000" in an English locale; a null price shows "_".
        val numberFormat = NumberFormat.getIntegerInstance()
        val converted: String = propertyDetail.price?.let { numberFormat.format(it) } ?: ""
        tvPrice.text = if (propertyDetail.price == null) {
            "_"
        } else {
            "${propertyDetail.currency}$converted"
        }
        imageCount.text = propertyDetail.imageCount?.toString() ?: "_"

        tvPropertyName.text =
            if (propertyDetail.propertyName.isNullOrEmpty()) "_" else propertyDetail.propertyName
        // With no location text the address falls back to "_ " followed, when a post code exists,
        // by the postcode label and the code, e.g. "_ " plus the label plus "12345".
        tvAddress.text =
            if (propertyDetail.locationText.isNullOrEmpty()) "_ ${if (propertyDetail.postCode == null) "" else "${getString(R.string.postcode)}${propertyDetail.postCode.toString()}"}"
            else propertyDetail.locationText

        tvBed.text = propertyDetail.bedrooms?.toString() ?: "_"
        tvBathRoom.text = propertyDetail.bathrooms?.toString() ?: "_"
        tvArea.text =
            if (propertyDetail.livingArea.isNullOrEmpty()) "_" else propertyDetail.livingArea
        // The description is decoded twice: the first pass turns escaped entities such as
        // &lt;b&gt; into markup text, and the second renders that markup as styled text.
        tvDescription.text =
            if (propertyDetail.longTextDescription.isNullOrEmpty()) getString(R.string.no_des_available) else Html.fromHtml(
                Html.fromHtml(propertyDetail.longTextDescription).toString()
            )
        // Value and unit are joined with no space, e.g. 500 and "sqft" give "Loc Area : 500sqft".
        tvLotArea.text =
            "Loc Area : ${if (propertyDetail.lotArea == null) "_" else "${propertyDetail.lotArea}${propertyDetail.areaUnit}"}"
        tvFactsPrice.text =
            "Price : ${if (propertyDetail.price == null) "_" else "${propertyDetail.currency}$converted"}"
        tvListingId.text = "Listing ID : ${propertyDetail.listingId ?: "_"}"
        // Only a favourite value of 1 shows the filled heart; 0, any other number or null shows
        // the empty one.
        if (propertyDetail.favourite != null) {
            if (propertyDetail.favourite == 1)
                ivFavourite.setImageResource(R.drawable.ic_fav)
            else ivFavourite.setImageResource(R.drawable.ic_unfav)
        } else ivFavourite.setImageResource(R.drawable.ic_unfav)
    }


    private fun setImage() {
        val imageServerUrl = propertyDetail.propertyImageBaseUrl
        // The main image is always IMP1.jpg under the base URL and listing id, so it is requested
        // even when imageCount is 0 and then falls back to the error drawable.
        val imageUrl: String? = "$imageServerUrl/${propertyDetail.id}/IMP1.jpg"
        Glide.with(this)
            .load(imageUrl)
            .apply(options)
            .error(R.drawable.ic_image_not_found)
            .into(ivProperties)
        ivProperties.setOnClickListener {

            val imageList = ArrayList<String?>()

            // Builds IMP1..IMPn, e.g. imageCount 3 gives IMP1.jpg, IMP2.jpg and IMP3.jpg. A count
            // of 0 or null gives an empty list.
            for (i in 1..(propertyDetail.imageCount ?: 0)) {
                imageList.add("$imageServerUrl/${propertyDetail.id}/IMP$i.jpg")
            }

            val mFragment = ShowPropertiesFragment()
            val args = Bundle()
            // The container is made visible before the commit; back handling hides it again when
            // the fragment is popped.
            galleryImageContainer.visibility = View.VISIBLE
            args.putSerializable(AppConstant.PHOTOS, imageList)
            mFragment.arguments = args
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.galleryImageContainer, mFragment)
            // Adding to the back stack makes back pop the gallery instead of closing the screen.
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    override fun onClick(v: View) {
        // Until the listing has arrived there is nothing to act on.
        if (!::propertyDetail.isInitialized) return
        when (v) {
            btnSubmit -> {
                // validateForm stops at the first invalid field, so only one error shows at a
                // time.
                if (validateForm()) {
                    if (Utils.isOnline(this)) {
                        progressDialog.show()
                        val requestData =
                            AgentRequest(
                                propertyDetail.agent.id,
                                etPhone.text.toString(),
                                getString(R.string.SETTING_DOMAIN),
                                etName.text.toString(),
                                etComment.text.toString(),
                                etEmail.text.toString(),
                                propertyDetail.id
                            )
                        mViewModel.sendAgentRequest(requestData)
                            .observe(this, androidx.lifecycle.Observer<String> {
                                progressDialog.dismiss()
                                // The form is cleared and the server's message toasted whatever
                                // that message says.
                                clearFormData()
                                Toast.makeText(this, it.toString(), Toast.LENGTH_LONG).show()
                            })
                    } else
                        Utils.showSnackBar(
                            propertyDetailToolbar,
                            getString(R.string.NO_INTERNET_CONNECTION)
                        )
                }
            }
            ivCall -> {
                // The phone number is tried first, then the mobile. ACTION_DIAL only opens the
                // dialer with the number filled in and places no call.
                if (!propertyDetail.agent.phone.isNullOrEmpty()) {
                    val callIntent = Intent(Intent.ACTION_DIAL)
                    callIntent.data = Uri.parse("tel:${propertyDetail.agent.phone}")
                    startActivity(callIntent)
                } else if (!propertyDetail.agent.mobile.isNullOrEmpty()) {
                    val callIntent = Intent(Intent.ACTION_DIAL)
                    callIntent.data = Uri.parse("tel:${propertyDetail.agent.mobile}")
                    startActivity(callIntent)
                } else {
                    Toast.makeText(this, getString(R.string.no_contact), Toast.LENGTH_LONG).show()
                }
            }
            ivFavourite -> {
                // A signed-in user toggles straight away; otherwise sign-in opens with request
                // code 100 and onActivityResult repeats the toggle after it returns RESULT_OK.
                if (mPrefManager.isLogin) {
                    // Only 1 removes; 0 or null adds, as the empty icon shows.
                    if (propertyDetail.favourite != 1)
                        addOrRemoveProperty("ADD")
                    else addOrRemoveProperty("REM")
                } else {
                    startActivityForResult(
                        Intent(this, SignInActivity::class.java),
                        100
                    )
                }
            }
            ivShare -> {
                // The link is the domain name, "/details/" and the listing id, e.g. id 42 gives
                // the domain followed by /details/42.
                val url =
                    getString(R.string.SETTING_DOMAIN_NAME) + "/details/" + propertyDetail.id
                if (!propertyDetail.city.isNullOrEmpty()) {
                    city = "${propertyDetail.city}"
                }
                val shareIntent =
                    Intent().apply {
                        action = Intent.ACTION_SEND
                        // Lines are location, a blank line, city, agent name, email, mobile,
                        // phone, two blank lines, the link, a blank line, then currency and raw
                        // price. Nullable values inside string templates render as the text null.
                        putExtra(
                            Intent.EXTRA_TEXT,
                            propertyDetail.locationText + System.getProperty("line.separator") + System.getProperty(
                                "line.separator"
                            ) +
                                    "${city}" + System.getProperty("line.separator") + propertyDetail.agent.displayName + System.getProperty(
                                "line.separator"
                            ) +
                                    "${propertyDetail.agent.email}" + System.getProperty("line.separator") + "${propertyDetail.agent.mobile}" + System.getProperty(
                                "line.separator"
                            )
                                    + "${propertyDetail.agent.phone}" + System.getProperty("line.separator")
                                    + System.getProperty("line.separator") + System.getProperty("line.separator") + url + System.getProperty(
                                "line.separator"
                            ) +
                                    System.getProperty("line.separator") + "${propertyDetail.currency}" + "${propertyDetail.price}"
                        )
                        type = "text/plain"

                    }
                // The chooser opens with an empty title.
                startActivity(Intent.createChooser(shareIntent, ""))
            }
        }
    }

    private fun clearFormData() {
        // Clears all four contact fields after a submit reply.
        etPhone.text.clear()
        etName.text.clear()
        etComment.text.clear()
        etEmail.text.clear()
    }

    /**
     * Takes "ADD" or "REM". The !! calls require a stored auth token and a listing id.
     */
    private fun addOrRemoveProperty(type: String) {
        if (Utils.isOnline(this)) {
            progressDialog.show()
            mViewModel.addRemovePropertyApi(
                mPrefManager.keyAuthToken!!,
                AddOrRemovePropertyRequest(type, propertyDetail.id!!)
            )
                .observe(this, androidx.lifecycle.Observer<String> {
                    progressDialog.dismiss()
                    Toast.makeText(this, it.toString(), Toast.LENGTH_LONG).show()
                    // The icon and the local favourite flag change only when the reply text
                    // matches one of these two strings exactly; any other reply is just toasted
                    // and leaves both unchanged.
                    if (it == "Favorite List Updated!") {
                        ivFavourite.setImageResource(R.drawable.ic_fav)
                        propertyDetail.favourite = 1
                        // RESULT_OK tells the screen that opened this one that the favourites
                        // changed.
                        setResult(Activity.RESULT_OK)
                    } else if (it == "Favorite property removed!") {
                        ivFavourite.setImageResource(R.drawable.ic_unfav)
                        propertyDetail.favourite = 0
                        setResult(Activity.RESULT_OK)
                    }
                })

        } else
            Utils.showSnackBar(propertyDetailToolbar, getString(R.string.NO_INTERNET_CONNECTION))
    }

    /**
     * Checks name, phone, phone format, email, email format and comment in that order, all after
     * trimming; each passing step clears that field's earlier error.
     */
    private fun validateForm(): Boolean {
        if (etName.text.toString().trim().isEmpty()) {
            etName.error = getString(R.string.enter_name)
            etName.requestFocus()
            return false
        }
        etName.error = null
        if (etPhone.text.toString().trim().isEmpty()) {
            etPhone.error = getString(R.string.enter_phone)
            etPhone.requestFocus()
            return false
        }
        etPhone.error = null
        if (!Utils.isValidMobile(etPhone.text.toString().trim())) {
            etPhone.error = getString(R.string.valid_mobile)
            etPhone.requestFocus()
            return false
        }
        etPhone.error = null
        if (etEmail.text.toString().trim().isEmpty()) {
            etEmail.error = getString(R.string.enter_email)
            etEmail.requestFocus()
            return false
        }
        etEmail.error = null
        if (!Utils.isValidEmailId(etEmail.text.toString().trim())) {
            etEmail.error = getString(R.string.enter_valid_email)
            return false
        }
        etEmail.error = null
        if (etComment.text.toString().trim().isEmpty()) {
            etComment.error = getString(R.string.enter_comment)
            etComment.requestFocus()
            return false
        }
        etComment.error = null

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK return, such as from the sign-in screen, toggles the favourite based on
        // its current value: 1 sends REM and anything else sends ADD.
        if (resultCode == Activity.RESULT_OK)
            if (propertyDetail.favourite != 1)
                addOrRemoveProperty("ADD")
            else addOrRemoveProperty("REM")
    }
}
