/*
 * Scales an image to cover its view while keeping the image's bottom edge and left side in place,
 * so any excess is cropped from the top or right. Every constructor switches to matrix scaling.
 * Each frame change then rebuilds the image matrix from the measured size minus padding, before
 * the frame is applied.
 */
package com.seltalio.phototicket.media.presentation.views

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class BottomCropImageView : AppCompatImageView {

    constructor(context: Context?) : super(context!!) {
        setup()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        setup()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!,
        attrs,
        defStyle
    ) {
        setup()
    }

    private fun setup() {
        // The MATRIX scale type is required for the imageMatrix built in setFrame to be used when
        // drawing.
        scaleType = ImageView.ScaleType.MATRIX
    }

    // Scales the drawable to fill the view and keeps its bottom edge visible
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        if (drawable != null) {
            val matrix: Matrix = imageMatrix
            val scaleFactor: Float
            val width: Int = measuredWidth - paddingLeft - paddingRight
            val height: Int = measuredHeight - paddingTop - paddingBottom
            val drawableWidth: Int = drawable.intrinsicWidth
            val drawableHeight: Int = drawable.intrinsicHeight
            // Cross-multiplying compares aspect ratios without division. A relatively wider
            // drawable scales to the view's height, and any other drawable scales to its width.
            if (drawableWidth * height > drawableHeight * width) {
                scaleFactor = height / drawableHeight.toFloat()
            } else {
                scaleFactor = width / drawableWidth.toFloat()
            }
            // For a 100x200 drawable in a 100x100 view, the scale is 1 and the source rect runs
            // from y 100 to 200, so the bottom half fills the view.
            matrix.setRectToRect(
                RectF(
                    0f, drawableHeight.toFloat() - (height / scaleFactor),
                    width / scaleFactor, drawableHeight.toFloat()
                ),
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.FILL
            )
            setImageMatrix(matrix)
        }
        return super.setFrame(l, t, r, b)
    }
}
