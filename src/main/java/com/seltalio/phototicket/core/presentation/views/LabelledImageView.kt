package com.seltalio.phototicket.core.presentation.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.ceil

// An image button that writes its content description as a word under its image (android:textColor, black by default)
class LabelledImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        // Scaled by the user's font scale. For example, 10sp at a scaled density of 2 gives 20px.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
        color = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textColor)).run {
            // Index 0 is textColor, the only attribute requested. The typed array is recycled as
            // soon as the colour is read.
            getColor(0, Color.BLACK).also { recycle() }
        }
    }

    init {
        // The word takes the bottom padding, so that the image never covers it
        setPadding(paddingLeft, paddingTop, paddingRight, maxOf(paddingBottom, ceil(labelPaint.fontSpacing).toInt()))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The baseline sits one descent above the bottom, so letters below the line stay inside
        // the view. With no description, nothing is drawn.
        contentDescription?.let { canvas.drawText(it.toString(), width / 2f, height - labelPaint.descent(), labelPaint) }
    }
}
