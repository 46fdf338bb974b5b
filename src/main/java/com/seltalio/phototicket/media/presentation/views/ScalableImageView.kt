package com.seltalio.phototicket.media.presentation.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.WindowManager
import android.widget.EdgeEffect
import android.widget.OverScroller

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * An extension of [AppCompatImageView] that supports touch gestures
 * such as pinch-to-zoom, panning, and double-tap to zoom. This view allows users to interact
 * with an image by zooming in or out, panning across the image when zoomed, and showing subtle
 * edge effects when hitting boundaries. The zoom factor and image position can be
 * programmatically reset.
 *
 * Features:
 * - **Pinch to Zoom**: Users can scale the image using a pinch gesture.
 * - **Pan Image**: Scrolling is enabled when zoomed in, allowing the image to move within its boundaries.
 * - **Double Tap to Zoom**: Double tapping toggles between zoomed and default view.
 * - **Edge Effects**: Visual feedback when scrolling hits the image edges.
 * - **Zoom State Tracking**: Notifies listeners on scale changes: MIN, SCALING, and MAX.
 * - **Programmatic Reset**: Allows resetting zoom and panning to default state.
 *
 * You can listen for zoom events via [OnZoomChanged] registered with [addOnZoomChangedListener].
 */
class ScalableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Enum class to represent zoom levels:
     * - [Zoom.MIN]: Minimum zoom scale (zoomed out).
     * - [Zoom.SCALING]: Currently in a scaling gesture.
     * - [Zoom.MAX]: Maximum zoom scale (zoomed in).
     */

    interface OnZoomChanged {
        enum class Zoom {
            MIN,
            SCALING,
            MAX,
        }

        /**
         * Callback triggered on zoom state or scale factor change.
         *
         * @param zoom Current zoom state [Zoom].
         * @param value Current scale factor [Float].
         */
        fun onZoomChanged(
            zoom: Zoom,
            value: Float,
        )
    }

    /**
     * Gesture detectors and state-keeping variables for zoom, pan, and edge effects.
     */
    private lateinit var detector: GestureDetector
    private lateinit var scaleDetector: ScaleGestureDetector
    private lateinit var scroller: OverScroller

    private lateinit var edgeEffectTop: EdgeEffect
    private lateinit var edgeEffectLeft: EdgeEffect
    private lateinit var edgeEffectBottom: EdgeEffect
    private var edgeEffectTopActive: Boolean = false
    private var edgeEffectLeftActive: Boolean = false
    private var edgeEffectBottomActive: Boolean = false
    private lateinit var edgeEffectRight: EdgeEffect
    private var edgeEffectRightActive: Boolean = false
    private var imageWidth = 0
    private var imageHeight = 0
    private var screenWidth = 0
    private var screenHeight = 0
    private var posX = 0f
    private var posY = 0f
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var thresholdX = 0f
    private var thresholdY = 0f
    private var activePointerId = INVALID_POINTER_ID
    private var resetPosition = false
    private var factor = 1f
    private val onZoomChangedListeners = mutableListOf<OnZoomChanged>()
    private var isEdgeEffectEnable: Boolean = true

    /**
     * Gesture listener to capture:
     * - [onDown]: Stores the touch position and pointer ID.
     * - [onDoubleTap]: Toggles zoom between the default and max levels.
     */
    private val gestureListener =
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(event: MotionEvent): Boolean {
                // Each new touch clears the active flags, so every drag can pull each edge at most
                // once.
                releaseEdgeEffects()
                val (x, y) = getTouchCoordinates(event, event.actionIndex)
                saveLastTouchPosition(x, y)
                activePointerId = event.getPointerId(0)
                // Returning false lets manageTouchEvent also see the down event and claim the
                // gesture.
                return false
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                // At MAX_FACTOR_ZOOM this returns to 1 and re-centres. From any other factor it
                // jumps straight to MAX_FACTOR_ZOOM and keeps the current position.
                factor =
                    if (factor >= MAX_FACTOR_ZOOM) {
                        1f.also {
                            posX = 0f
                            posY = 0f
                        }
                    } else {
                        MAX_FACTOR_ZOOM
                    }
                // Returning to 1 here reports SCALING, not MIN.
                notifyListeners(if (factor >= MAX_FACTOR_ZOOM) OnZoomChanged.Zoom.MAX else OnZoomChanged.Zoom.SCALING)
                ViewCompat.postInvalidateOnAnimation(this@ScalableImageView)
                return true
            }
        }

    /**
     * Initializes components
     */
    init {
        initializeViewComponents(context)
    }

    /**
     * Initializes all UI interaction components and screen dimensions.
     */
    private fun initializeViewComponents(context: Context) {
        detector = GestureDetector(context, gestureListener)
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        scroller = OverScroller(context)
        edgeEffectLeft = EdgeEffect(context)
        edgeEffectBottom = EdgeEffect(context)
        edgeEffectTop = EdgeEffect(context)
        edgeEffectRight = EdgeEffect(context)
        getScreenDimensions(context)
    }

    /**
     * Retrieves device screen dimensions for boundary calculations.
     */
    private fun getScreenDimensions(context: Context) {
        // Screen size is read once at construction and used in constrainDrawableToBoundaries.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
    }

    /**
     * Handles all user touch events. Delegates to scale and gesture detectors, and manages zoom/pan behavior.
     *
     * @param event MotionEvent from touch input.
     * @return Boolean true if the event is handled.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // The scale detector sees every event first. The gesture detector only short-circuits when
        // it reports a handled gesture, such as a double tap. Otherwise manageTouchEvent still
        // runs, and its else branch returns true for ACTION_DOWN so the view keeps receiving the
        // rest of the stream.
        return detector.onTouchEvent(event) || manageTouchEvent(event)
    }

    /**
     * Manages specific touch events (up, move, cancel, pointer up) to handle scroll/pan motions.
     */
    private fun manageTouchEvent(event: MotionEvent): Boolean =
        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> {
                activePointerId = INVALID_POINTER_ID
                when {
                    // On release, a factor under 0.6 snaps to 1 and reports MIN. A factor from 0.6
                    // up to 1 snaps to 1 and reports SCALING. A factor from 1 up to
                    // MAX_FACTOR_ZOOM is kept as is and reports nothing.
                    factor < 0.6f -> {
                        factor = 1f
                        notifyListeners(OnZoomChanged.Zoom.MIN)
                    }

                    factor < 1f -> {
                        factor = 1f
                        notifyListeners(OnZoomChanged.Zoom.SCALING)
                    }

                    factor >= MAX_FACTOR_ZOOM -> {
                        factor = MAX_FACTOR_ZOOM
                        notifyListeners(OnZoomChanged.Zoom.MAX)
                    }
                }

                ViewCompat.postInvalidateOnAnimation(this)
                true
            }

            MotionEvent.ACTION_MOVE -> {
                calculateDrawableSize()
                calculateBoundaries()
                val (x, y) = getTouchCoordinates(event, event.findPointerIndex(activePointerId))
                calculateDistanceMoved(x, y)
                constrainDrawableToBoundaries()
                showEdgeEffect(x, y)
                saveLastTouchPosition(x, y)
                ViewCompat.postInvalidateOnAnimation(this)
                true
            }

            MotionEvent.ACTION_CANCEL -> {
                activePointerId = INVALID_POINTER_ID
                true
            }

            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = event.actionIndex
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // When the tracked pointer lifts, the other remaining pointer takes over.
                    // lastTouch is rebased to its position so the next move does not make the
                    // image jump.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    val (x, y) = getTouchCoordinates(event, newPointerIndex)
                    saveLastTouchPosition(x, y)
                    activePointerId = event.getPointerId(newPointerIndex)
                }
                true
            }

            else -> true
        }

    /**
     * Fits the drawable's aspect ratio into the measured view size.
     */
    private fun calculateDrawableSize() {
        imageWidth = measuredWidth
        imageHeight = measuredHeight
        drawable?.let {
            // Fits by the tighter side with integer math. With a 1000x800 view and a 2000x1000
            // drawable, 800/1000 = 0.8 is larger than 1000/2000 = 0.5, so height becomes 1000 *
            // 1000 / 2000 = 500, giving 1000x500.
            if (imageHeight.toFloat() / it.intrinsicHeight <= imageWidth.toFloat() / it.intrinsicWidth) {
                imageWidth = imageHeight * it.intrinsicWidth / it.intrinsicHeight
            } else {
                imageHeight = imageWidth * it.intrinsicHeight / it.intrinsicWidth
            }
        }
    }

    /**
     * Computes panning boundaries based on current scale and view bounds.
     */
    private fun calculateBoundaries() {
        // This is half the overhang of the scaled image past the view. With width 1000, imageWidth
        // 1000 and factor 2, |500 - 1000| = 500, so posX stays within [-500, 500].
        thresholdX = abs(width / 2 - (imageWidth * factor) / 2)
        thresholdY = abs(height / 2 - (imageHeight * factor) / 2)
    }

    /**
     * Calculates touch coordinates relative to the view.
     */
    private fun getTouchCoordinates(
        event: MotionEvent,
        pointerIndex: Int,
    ) = event.getX(pointerIndex) to event.getY(pointerIndex)

    /**
     * Determines the distance moved by pointer to apply pan motion.
     */
    private fun calculateDistanceMoved(
        x: Float,
        y: Float,
    ) {
        val distanceMovedX = x - lastTouchX
        val distanceMovedY = y - lastTouchY
        posX += distanceMovedX
        posY += distanceMovedY
    }

    /**
     * Constrains the position of the image to stay within the view bounds.
     */
    private fun constrainDrawableToBoundaries() {
        if (posX >= thresholdX) posX = thresholdX
        if (posX <= -thresholdX) posX = -thresholdX
        if (posY >= thresholdY) posY = thresholdY
        if (posY <= -thresholdY) posY = -thresholdY
        // These run after the clamps and override them: an image no larger than the screen on an
        // axis stays centred on that axis.
        if (imageWidth * factor <= screenWidth) posX = 0f
        if (imageHeight * factor <= screenHeight) posY = 0f
    }

    /**
     * Displays edge effects when the image hits the pan boundaries, providing user feedback.
     */
    private fun showEdgeEffect(
        x: Float,
        y: Float,
    ) {
        if (!isEdgeEffectEnable) return

        // Exact float equality holds because constrainDrawableToBoundaries assigns the threshold
        // itself. The posX != 0f check skips the case where the threshold is 0.
        val shouldPullLeft = posX == thresholdX && lastTouchX < x && posX != 0f && !edgeEffectLeftActive
        val shouldPullRight = posX == -thresholdX && lastTouchX > x && posX != 0f && !edgeEffectRightActive
        val shouldPullTop = posY == thresholdY && lastTouchY < y && posY != 0f && !edgeEffectTopActive
        val shouldPullBottom = posY == -thresholdY && lastTouchY > y && posY != 0f && !edgeEffectBottomActive

        if (shouldPullLeft) {
            edgeEffectLeft.onPull(EDGE_MARGIN)
            edgeEffectLeftActive = true
        }
        if (shouldPullRight) {
            edgeEffectRight.onPull(EDGE_MARGIN)
            edgeEffectRightActive = true
        }
        if (shouldPullTop) {
            edgeEffectTop.onPull(EDGE_MARGIN)
            edgeEffectTopActive = true
        }
        if (shouldPullBottom) {
            edgeEffectBottom.onPull(EDGE_MARGIN)
            edgeEffectBottomActive = true
        }
    }

    /**
     * Persists the last known position of the touch event for accurate pan calculation.
     */
    private fun saveLastTouchPosition(
        x: Float,
        y: Float,
    ) {
        lastTouchX = x
        lastTouchY = y
    }

    /**
     * Custom drawing for transformations and edge effects.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Canvas state is saved first, so the transforms below affect only this draw pass.
        if (resetPosition) resetScale(canvas) else {
            updateScale(canvas)
            updatePosition(canvas)
            updateAlpha()
        }
        super.onDraw(canvas)
        drawEdgeEffects(canvas)
        canvas.restore()
    }

    /**
     * Resets scale and position to defaults.
     */
    private fun resetScale(canvas: Canvas) {
        // reset() has already set factor to 1, so this scale leaves the canvas unchanged. The flag
        // is then cleared so the next frame uses the normal path.
        canvas.scale(factor, factor, -posX, -posY)
        posX = 0f
        posY = 0f
        resetPosition = false
    }

    /**
     * Applies position translation to canvas.
     */
    private fun updatePosition(canvas: Canvas) {
        // The translation applies after the scale, so screen pixels are divided by factor. At
        // factor 2, posX 100 becomes 50 scaled units, which is 100 pixels on screen.
        canvas.translate(posX / factor, posY / factor)
    }

    /**
     * Applies zoom scaling to canvas from the current center.
     */
    private fun updateScale(canvas: Canvas) {
        // Scaling pivots on the view centre, which is why posX and posY are offsets from the
        // centre.
        canvas.scale(factor, factor, (width / 2).toFloat(), (height / 2).toFloat())
    }

    /**
     * Updates view opacity based on zoom factor.
     */
    private fun updateAlpha() {
        // Opacity follows the factor, so pinching to 0.5 draws the view at half opacity until
        // release snaps it back to 1.
        alpha = factor
    }

    /**
     * Renders canvas-based edge visual effect for some side/all of the boundaries.
     */
    private fun drawEdgeEffects(canvas: Canvas) {
        if (!isEdgeEffectEnable) return

        var needsInvalidate = false

        // Dimensions of imageView bounds
        val left = (width / 2 - imageWidth / 2).toFloat()
        val right = (width / 2 + imageWidth / 2).toFloat()
        val top = (height / 2 - imageHeight / 2).toFloat()
        val bottom = (height / 2 + imageHeight / 2).toFloat()

        if (!edgeEffectLeft.isFinished) {
            val restoreCount = canvas.save()
            // A -90° rotation at the bottom-left corner lays the effect's width up the left edge.
            canvas.translate(left, bottom)
            canvas.rotate(-90f, 0f, 0f)
            edgeEffectLeft.setSize(imageHeight, EDGE_HEIGHT)
            if (edgeEffectLeft.draw(canvas)) needsInvalidate = true
            canvas.restoreToCount(restoreCount)
        }

        if (!edgeEffectRight.isFinished) {
            val restoreCount = canvas.save()
            canvas.translate(right, top)
            // A 90° rotation at the top-right corner lays the effect's width down the right edge.
            canvas.rotate(90f, 0f, 0f)
            edgeEffectRight.setSize(imageHeight, EDGE_HEIGHT)
            if (edgeEffectRight.draw(canvas)) needsInvalidate = true
            canvas.restoreToCount(restoreCount)
        }

        if (!edgeEffectTop.isFinished) {
            val restoreCount = canvas.save()
            canvas.translate(left, top)
            edgeEffectTop.setSize(imageWidth, EDGE_HEIGHT)
            if (edgeEffectTop.draw(canvas)) needsInvalidate = true
            canvas.restoreToCount(restoreCount)
        }

        if (!edgeEffectBottom.isFinished) {
            val restoreCount = canvas.save()
            // Rotating 180° about (imageWidth, 0) maps local x from [0, imageWidth] to
            // [imageWidth, 2*imageWidth] and flips the glow upward. The offset left*2 - right,
            // about left - imageWidth, brings it back onto [left, right].
            canvas.translate((left * 2) - right, bottom)
            canvas.rotate(180f, imageWidth.toFloat(), 0f)
            edgeEffectBottom.setSize(imageWidth, EDGE_HEIGHT)
            if (edgeEffectBottom.draw(canvas)) needsInvalidate = true
            canvas.restoreToCount(restoreCount)
        }

        // Redraws continue while any effect is still animating.
        if (needsInvalidate) ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Public method to reset gesture state and zoom to default.
     */
    fun reset() {
        resetPosition = true
        factor = 1f
        alpha = 1f
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Enable or disable edge effects on reaching boundaries.
     *
     * @param enabled true to enable, false to disable.
     */
    fun enableEdgeEffect(enabled: Boolean) {
        isEdgeEffectEnable = enabled
    }

    /**
     * Releases active edge effects when a new touch starts.
     */
    private fun releaseEdgeEffects() {
        edgeEffectBottomActive = false
        edgeEffectRightActive = false
        edgeEffectTopActive = false
        edgeEffectLeftActive = false
        edgeEffectLeft.onRelease()
        edgeEffectTop.onRelease()
        edgeEffectRight.onRelease()
        edgeEffectBottom.onRelease()
    }

    /**
     * Register a listener to listen to zoom events from outside of the view class.
     */
    fun addOnZoomChangedListener(onZoomChangedListener: OnZoomChanged?) {
        // A null listener is ignored. Adding the same listener twice makes it receive each
        // notification twice.
        onZoomChangedListener?.let { onZoomChangedListeners += it }
    }

    /**
     * Notifies all registered listeners about zoom changes.
     *
     * @param zoom Current zoom state [Zoom].
     */
    private fun notifyListeners(zoom: OnZoomChanged.Zoom) {
        onZoomChangedListeners.forEach { it.onZoomChanged(zoom, factor) }
    }

    /**
     * Returns true if the image is not at a horizontal pan boundary.
     *
     * @return Boolean true if the image is not at the left or right boundary.
     */
    fun canScrollHorizontally(): Boolean {
        Log.d("OnScroll", "posX: $posX thresholdX: $thresholdX")
        // Returns false at either bound, including when the threshold and posX are both 0.
        return posX != thresholdX && posX != -thresholdX
    }

    /**
     * [ScaleListener] handles scale gestures, updates scale factor
     * and triggers redrawing as needed.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            factor *= detector.scaleFactor
            // Clamps to [0.3, 4]. A factor of 3.5 pinched by 1.2 gives 4.2, which becomes 4.
            factor = max(MIN_FACTOR_ZOOM, min(factor, MAX_FACTOR_ZOOM))
            matrix.setScale(factor, factor)
            notifyListeners(OnZoomChanged.Zoom.SCALING)
            ViewCompat.postInvalidateOnAnimation(this@ScalableImageView)
            return true
        }
    }

    companion object {
        private const val MAX_FACTOR_ZOOM = 4f
        private const val MIN_FACTOR_ZOOM = .3f
        private const val INVALID_POINTER_ID = -1
        /**
         * Pull distance passed to EdgeEffect.onPull, applied once per edge per touch.
         */
        private const val EDGE_MARGIN = 5f
        /**
         * Thickness in pixels of each edge-effect strip passed to setSize.
         */
        private const val EDGE_HEIGHT = 75
    }
}
