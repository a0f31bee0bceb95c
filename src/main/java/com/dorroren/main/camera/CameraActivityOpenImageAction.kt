/*
 * Opens the current photo into the view that matches the active jigsaw slot, and hands the actual
 * work to invokeOpenImage on the activity. Each branch reads getPhotoUri() at call time rather
 * than caching it.
 */
package com.dorroren.main.camera

import com.app.main.camera.CameraActivity
import android.view.View
import android.widget.LinearLayout
import com.dj.camera.qutu.R

/**
 * Chooses the view passed to invokeOpenImage from getJigsawIndex(). 0 uses prev from the
 * activity layout. 1 to 6 use a LinearLayout inside the overlay view. Any other value does
 * nothing.
 */
class CameraActivityOpenImageAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        // Branches 1 to 6 look up their view in getOverlayView(), not in the activity layout. If
        // the overlay is null or lacks the id, the cast to LinearLayout throws.
        when (activity.getJigsawIndex()) {
            0 -> {
                val photoUri = activity.getPhotoUri()
                // Index 0 searches the activity layout, so it does not depend on the overlay view.
                val targetView = activity.findViewById<View>(R.id.prev)
                activity.invokeOpenImage(photoUri, targetView)
            }
            1 -> {
                val photoUri = activity.getPhotoUri()
                // Index 1, which CameraActivityJigsawAction sets on entering jigsaw mode, resolves
                // to jigsaw_two.
                val jigsawView = activity.getOverlayView()?.findViewById<View>(R.id.jigsaw_two) as LinearLayout
                activity.invokeOpenImage(photoUri, jigsawView)
            }
            2 -> {
                val photoUri2 = activity.getPhotoUri()
                // Index 2 uses the photos id rather than a jigsaw_ name, and that view must still
                // be a LinearLayout.
                val photos2 = activity.getOverlayView()?.findViewById<View>(R.id.photos) as LinearLayout
                activity.invokeOpenImage(photoUri2, photos2)
            }
            3 -> {
                val photoUri3 = activity.getPhotoUri()
                val jigsawThree = activity.getOverlayView()?.findViewById<View>(R.id.jigsaw_three) as LinearLayout
                activity.invokeOpenImage(photoUri3, jigsawThree)
            }
            4 -> {
                val photoUri4 = activity.getPhotoUri()
                val jigsawFour = activity.getOverlayView()?.findViewById<View>(R.id.jigsaw_four) as LinearLayout
                activity.invokeOpenImage(photoUri4, jigsawFour)
            }
            5 -> {
                val photoUri5 = activity.getPhotoUri()
                val jigsawFive = activity.getOverlayView()?.findViewById<View>(R.id.jigsaw_five) as LinearLayout
                activity.invokeOpenImage(photoUri5, jigsawFive)
            }
            6 -> {
                val photoUri6 = activity.getPhotoUri()
                val jigsawSix = activity.getOverlayView()?.findViewById<View>(R.id.jigsaw_six) as LinearLayout
                activity.invokeOpenImage(photoUri6, jigsawSix)
            }
        }
    }
}
