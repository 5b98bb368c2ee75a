/*
 * Shows a star rating dialog whose content follows the chosen score. Each whole rating from 1 to 5
 * sets a label and an animated image loaded with Glide. Then ratingAction switches the layout: 4
 * or 5 stars ask for a store rating, and 1 to 3 stars show a feedback field. The action button
 * reads its own label to decide what to do, so the texts in ratingAction and the click handler
 * must stay in step.
 */
package com.zalmefen.fbvideodownloader.Utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.zalmefen.fbvideodownloader.R

class RateDialog : DialogFragment() {


    /**
     * These views are filled in onCreateView and read by ratingAction, which uses safe calls and
     * so does nothing before the view exists.
     */
    var callToAction:TextView?=null
    var title:TextView?=null
    var midSection:LinearLayout?=null
    var helpToImproveE:EditText?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_rate_dialog, container, false)

        val window = dialog?.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val emojiContainer = view.findViewById<ImageView>(R.id.emoji_container)
        val quality = view.findViewById<TextView>(R.id.experience_text)

        val ratingBar = view.findViewById<RatingBar>(R.id.ratingbar)

        callToAction = view.findViewById<TextView>(R.id.rate_on_google)

        title = view.findViewById<TextView>(R.id.title)
        midSection = view.findViewById<LinearLayout>(R.id.center_section)
        helpToImproveE = view.findViewById<EditText>(R.id.help_us_to_improve)

        Glide.with(this).load(R.raw.five_star).into(emojiContainer)


        callToAction!!.setOnClickListener {
            // PreferenceHelper's setShouldShowRating is given false on either branch, before the
            // dialog closes.
            PreferenceHelper(context).setShouldShowRating(false)

            // The label is "Rate on Google Play" only after ratingAction(true), so a 4 or 5 star
            // choice opens the store and any other label takes the feedback branch.
            if(callToAction!!.text.toString().contains("Google Play"))
            {
                val appPackageName = "com.facebookvideodownloader.fbdownloader"
                val uri: Uri = Uri.parse("market://details?id=$appPackageName")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                goToMarket.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                )
                // The market: link needs an app that handles that scheme. When none is installed,
                // ActivityNotFoundException is caught and the same listing opens as a web page.
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }

            }
            else{
                // Only a thank-you toast is shown here before the dismiss below.
                Toast.makeText(context, "Thanks for helping us to improve the app!", Toast.LENGTH_SHORT).show()
            }
            dismiss()
        }


        ratingBar.onRatingBarChangeListener = object: RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(
                ratingBar: RatingBar,
                rating: Float,
                fromUser: Boolean
            ) {

                // Only exact whole values match, so any other rating, such as 0 or a half step,
                // leaves the label, image and layout as they were.
                if (rating == 1.0F) {
                    quality.text = "Worst"
                    Glide.with(this@RateDialog).load(R.raw.one_star).into(emojiContainer)
                    ratingAction(false)
                }
                else if (rating == 2.0F) {
                    quality.text = "Very Bad"
                    Glide.with(this@RateDialog).load(R.raw.two_star).into(emojiContainer)
                    ratingAction(false)
                }
                else if (rating == 3.0F) {
                    quality.text = "Average"
                    Glide.with(this@RateDialog).load(R.raw.three_star).into(emojiContainer)
                    ratingAction(false)
                }
                else if (rating == 4.0F) {
                    quality.text = "Good"
                    Glide.with(this@RateDialog).load(R.raw.four_star).into(emojiContainer)
                    ratingAction(true)
                }
                else if (rating == 5.0F) {
                    quality.text = "Excellent"
                    Glide.with(this@RateDialog).load(R.raw.five_star).into(emojiContainer)
                    ratingAction(true)
                }

            }

        }

        return view
    }

    /**
     * Swaps the layout for a good or a poor score. True shows the middle section, hides the
     * feedback field and sets the store texts, and false does the reverse.
     */
    fun ratingAction(isGood:Boolean)
    {
        if(isGood)
        {
            midSection?.visibility = View.VISIBLE

            helpToImproveE?.visibility = View.GONE

            title?.text = "How was you experience with this awesome app?"
            callToAction?.text = "Rate on Google Play"
        }
        else
        {
            midSection?.visibility = View.GONE

            helpToImproveE?.visibility = View.VISIBLE

            title?.text = "Tell us how we can improve the experience for you?"
            callToAction?.text = "Submit Feedback"
        }
    }


}
