/*
 * An open AppCompatActivity that adds nothing of its own, so other activities can extend it.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
