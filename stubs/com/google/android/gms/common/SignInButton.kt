// Stand-in for Play services' SignInButton: a plain "Google" button.
package com.google.android.gms.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class SignInButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    init {
        // Fixed text here; Play services' button is a FrameLayout with its own branded label.
        text = "Google"
    }
}
