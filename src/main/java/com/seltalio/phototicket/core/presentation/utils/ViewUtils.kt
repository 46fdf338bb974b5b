/*
 * View helpers: keyboard show and hide, visibility or enabled state set on many views at once,
 * Glide image loading, base64 bitmaps or simple SVGs drawn into an ImageView, and a date picker
 * tied to a text field. Helpers given null views or contexts skip them. Each @JvmName twin would
 * otherwise clash on the JVM with the extension it wraps, because both compile to the same static
 * signature.
 */
package com.seltalio.phototicket.core.presentation.utils

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.graphics.PathParser
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.textfield.TextInputEditText
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
}

@JvmName("hideViewKeyboard") fun hideKeyboard(view: View?) = view?.hideKeyboard()

fun showKeyboard(view: View) {
    // Focus comes first, as the input method shows for the focused view; with SHOW_IMPLICIT the
    // system may decline to show it.
    view.requestFocus()
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

@JvmName("changeViewsVisibility")
fun changeViewVisibility(vararg views: View?, isVisible: () -> Boolean) = views.changeViewVisibility(isVisible)

@JvmName("changeArrayVisibility")
fun changeViewVisibility(views: Array<out View?>, isVisible: () -> Boolean) = views.changeViewVisibility(isVisible)

fun Array<out View?>.changeViewVisibility(isVisible: () -> Boolean) {
    // The predicate runs once; false gives GONE rather than INVISIBLE, so hidden views give up
    // their layout space.
    val visibility = if (isVisible()) View.VISIBLE else View.GONE
    forEach { it?.visibility = visibility }
}

fun changeViewEnability(vararg views: View?, isEnable: () -> Boolean) {
    val enabled = isEnable()
    views.forEach { it?.isEnabled = enabled }
}

// tag keys Glide's cache, so that a new image under the same url is loaded again
fun showImage(context: Context?, url: String?, tag: String = "", imageView: ImageView?, rotation: Float = 0f) {
    if (context == null || imageView == null) return
    // Rotate takes whole degrees, so 90.7f becomes 90; a rotation of 0f adds no transform.
    Glide.with(context).load(url).signature(ObjectKey(tag))
        .let { if (rotation != 0f) it.transform(Rotate(rotation.toInt())) else it }
        .into(imageView)
}

fun Context?.showImage(url: String?, imageView: ImageView?, rotation: Float = 0f) =
    showImage(this, url, imageView = imageView, rotation = rotation)

// No SVG library is in the build: bitmaps are decoded as such, and the <path d="..."> elements of an
// SVG are drawn over its viewBox; anything else leaves the view's current drawable
fun showSvgFromBase64(base64: String?, imageView: ImageView, tint: Int? = null) {
    // Bad base64 throws inside runCatching, so null or malformed input leaves the view unchanged.
    val bytes = runCatching { Base64.decode(base64.orEmpty(), Base64.DEFAULT) }.getOrNull() ?: return
    // Decodable bitmap bytes are shown as they are; otherwise the bytes are read as SVG text, and
    // a viewBox without exactly four numbers becomes 0 0 24 24.
    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: String(bytes).let { svg ->
        val box = Regex("viewBox=\"([^\"]+)\"").find(svg)?.groupValues?.get(1)?.trim()
            ?.split(Regex("[\\s,]+"))?.mapNotNull { it.toFloatOrNull() }?.takeIf { it.size == 4 } ?: listOf(0f, 0f, 24f, 24f)
        val paths = Regex("\\sd=\"([^\"]+)\"").findAll(svg)
            .mapNotNull { runCatching { PathParser.createPathFromPathData(it.groupValues[1]) }.getOrNull() }.toList()
        // let is inline, so this return leaves the whole function, keeping the view's current
        // drawable and tint.
        if (paths.isEmpty()) return
        Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).also {
            val canvas = Canvas(it)
            // Scale then translate maps the viewBox onto the 96-pixel square: for viewBox 2 2 20
            // 20, point (2, 2) lands at (0, 0) and (22, 22) at (20 × 4.8, 20 × 4.8) = (96, 96).
            canvas.scale(96 / box[2], 96 / box[3])
            canvas.translate(-box[0], -box[1])
            paths.forEach { path -> canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG)) }
        }
    }
    imageView.setImageBitmap(bitmap)
    // ImageView.setColorFilter(int) uses SRC_ATOP, so the default black fill of the drawn paths
    // takes the tint colour.
    tint?.let { imageView.setColorFilter(it) }
}

// Shows a date picker and writes the chosen date with the pattern; the listener gets it as UTC
// epoch milliseconds at the start of the day, as dates are stored (core.data.local.Converters)
fun TextInputEditText.showDateDialog(pattern: String, minDate: Long? = null, maxDate: Long? = null, onPickDatesListener: (Long) -> Unit) {
    val formatter = DateTimeFormatter.ofPattern(pattern)
    // Opens on the field's date when it parses with the pattern, otherwise on today.
    val current = runCatching { LocalDate.parse(text.toString(), formatter) }.getOrDefault(LocalDate.now())
    // The dialog counts months 0 to 11 and LocalDate 1 to 12, hence monthValue - 1 here and month
    // + 1 in the callback.
    DatePickerDialog(context, { _, year, month, day ->
        val date = LocalDate.of(year, month + 1, day)
        setText(date.format(formatter))
        onPickDatesListener(date.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli())
    }, current.year, current.monthValue - 1, current.dayOfMonth).apply {
        minDate?.let { datePicker.minDate = it }
        maxDate?.let { datePicker.maxDate = it }
    }.show()
}
