/*
 * Lets any Context, support Fragment or platform Fragment reach the App component; the fragment
 * variants throw NullPointerException when called while detached.
 */
package polaris.downloader.twitter.di

import android.content.Context

import androidx.fragment.app.Fragment

import polaris.downloader.twitter.App

val Context.injector get() = (applicationContext as App).applicationComponent

val Fragment.injector get() = (context!!.applicationContext as App).applicationComponent

@Deprecated("Consumers should switch to support.v4.app.Fragment")
val android.app.Fragment.injector get() = (activity!!.applicationContext as App).applicationComponent
