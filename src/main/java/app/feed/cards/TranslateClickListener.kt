/*
 * Handles taps on the translate button by switching a post between its original and translated
 * message. Turning the translation off, or turning it on when a translation is already stored,
 * rebinds at once through FeedItemBinder.bindTranslation. With no stored translation, it shows
 * progress and asks TranslationManager for one; the callbacks either rebind or restore the button.
 * Every tap logs an analytics event with the mode, the source locale and the post id.
 */
package app.feed.cards

import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import app.fab.TranslationManager
import fan.platform.android.app.model.FeedBean

import app.analytics.AnalyticsEvent

import mobi.quarador.music.standard.application.SysApplication

/**
 * bindTranslateButton passes SysApplication's translationManager.
 */
class TranslateClickListener(val notzzBean: FeedBean, val translateTextView: TextView, val pbTranslate: ProgressBar,
                             val translationManager: TranslationManager, val tvArticle: TextView) : View.OnClickListener {
    override fun onClick(v: View?) {
        val messageContext = notzzBean.context

        val event = AnalyticsEvent()

        // The toggle must be changed before bindTranslation, because that method reads it to
        // choose the message and the label.
        if (messageContext.translationToggle) {
            messageContext.translationToggle = false
            FeedItemBinder.bindTranslation(notzzBean, translateTextView, pbTranslate, tvArticle)
            event.setMode("Original")
        } else {
            // Only a null translation triggers a fetch; an empty one that is already stored is
            // shown as it is.
            if (messageContext.translatedMessage == null) {
                pbTranslate.visibility = View.VISIBLE
                translateTextView.visibility = View.INVISIBLE
                // On error the toggle is still false, so the rebind shows the original and resets
                // the button.
                translationManager.translate(notzzBean, object : TranslationManager.TranslationCallback {
                    override fun onError() {
                        FeedItemBinder.bindTranslation(notzzBean, translateTextView, pbTranslate, tvArticle)
                    }

                    override fun onSuccess() {
                        // An empty result restores the button without turning the translation on.
                        if (TextUtils.isEmpty(messageContext.translatedMessage)) {
                            pbTranslate.visibility = View.GONE
                            translateTextView.visibility = View.VISIBLE
                        } else {
                            //save the fact that the translation is visible
                            messageContext.translationToggle = true

                            //get the translation and show it
                            FeedItemBinder.bindTranslation(notzzBean, translateTextView, pbTranslate, tvArticle)
                        }
                    }
                })
            } else {
                //save the fact that the translation is visible
                messageContext.translationToggle = true

                //get the translation and show it
                FeedItemBinder.bindTranslation(notzzBean, translateTextView, pbTranslate, tvArticle)
            }

            // Logged at tap time, so it records "Translation" even if the fetch later fails.
            event.setMode("Translation")
        }
        val fromLocale = messageContext.locale

        if (!TextUtils.isEmpty(fromLocale)) event.setLocale(fromLocale)
        // The event is logged on every tap; the locale is added only when it is not empty.
        event.setPostId(notzzBean.postId.toLong())

        SysApplication.getInstance().analyticsTracker.logEvent("FeedPostTranslateTap", event)
    }
}
