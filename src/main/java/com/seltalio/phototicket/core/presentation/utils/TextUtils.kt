package com.seltalio.phototicket.core.presentation.utils

import android.util.Patterns
import androidx.core.text.HtmlCompat
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.text.Normalizer

fun String.isEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

@JvmName("isTextEmail") fun isEmail(text: String): Boolean = text.isEmail()

// The rule R.string.password_hint states: at least 8 characters, with letters and digits
fun isPasswordValid(password: String): Boolean =
    password.length >= 8 && password.any { it.isLetter() } && password.any { it.isDigit() }

// Drops accents and other combining marks, and case, so that "Alimentación" matches "alimentacion"
fun String?.normalizeText(): String =
    Normalizer.normalize(orEmpty(), Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "").lowercase()

@JvmName("normalizeTextOf") fun normalizeText(text: String?): String = text.normalizeText()

fun decodeFromHtml(html: String?): CharSequence = HtmlCompat.fromHtml(html.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)

fun LocalDateTime.getFormattedDate(pattern: String): String = format(DateTimeFormatter.ofPattern(pattern))

fun Boolean?.toIntOrDefault(default: Int = 0): Int = this?.let { if (it) 1 else 0 } ?: default
