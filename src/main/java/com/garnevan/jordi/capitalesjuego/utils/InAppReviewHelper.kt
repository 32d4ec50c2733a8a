package com.garnevan.jordi.capitalesjuego.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** One Play review manager for the whole app. */
class InAppReviewManager private constructor(context: Context) {
    val reviewManager: ReviewManager = ReviewManagerFactory.create(context.applicationContext)

    companion object {
        @Volatile
        private var instance: InAppReviewManager? = null

        fun getInstance(context: Context): InAppReviewManager =
            instance ?: synchronized(this) {
                instance ?: InAppReviewManager(context).also { instance = it }
            }
    }
}

/**
 * Asks Google Play for the in-app review card. Any failure (no Play Store, quota, no activity) is
 * swallowed, so the game always goes on once the request has ended.
 */
class InAppReviewHelper(private val context: Context, private val manager: InAppReviewManager) {

    /** Requests the review flow, shows it when Play grants one, and returns when it has ended. */
    suspend fun requestReviewAndWait() {
        try {
            val info = manager.reviewManager.requestReviewFlow().await() ?: return
            val activity = context.findActivity() ?: return
            manager.reviewManager.launchReviewFlow(activity, info).await()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private suspend fun <T> Task<T>.await(): T? = suspendCancellableCoroutine { cont ->
        addOnCompleteListener { task -> cont.resume(if (task.isSuccessful) task.result else null) }
    }

    private fun Context.findActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}

@Composable
fun rememberInAppReviewHelper(): InAppReviewHelper {
    val context = LocalContext.current
    return remember(context) { InAppReviewHelper(context, InAppReviewManager.getInstance(context)) }
}
