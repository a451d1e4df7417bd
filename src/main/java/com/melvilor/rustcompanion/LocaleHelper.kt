/*
 * Chooses, stores and applies the app's UI language, all through the rc_prefs preferences file.
 * getLanguage picks the saved code or a supported device language, setLocale returns a context
 * that uses it, and syncLanguageToServer sends the chosen code along with the stored app token.
 */
package com.melvilor.rustcompanion

import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object LocaleHelper {

    private val SUPPORTED = listOf("en", "es", "de", "zh", "ja", "ru")

    /**
     * Also changes the JVM default locale; callers must use the returned context, because the one
     * passed in keeps its old configuration.
     */
    fun setLocale(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    fun getLanguage(context: Context): String {
        val prefs = context.getSharedPreferences("rc_prefs", Context.MODE_PRIVATE)
        val saved = prefs.getString("language", null)
        // A saved code is returned as is, even if it is not in SUPPORTED; otherwise a device
        // language such as "fr" yields "en".
        if (saved != null) return saved
        val deviceLang = Locale.getDefault().language
        return if (deviceLang in SUPPORTED) deviceLang else "en"
    }

    fun saveLanguage(context: Context, language: String) {
        context.getSharedPreferences("rc_prefs", Context.MODE_PRIVATE)
            .edit().putString("language", language).apply()
    }

    /**
     * Unknown codes display as English, matching getLanguage's fallback.
     */
    fun getLanguageDisplayName(code: String): String = when (code) {
        "en" -> "English"
        "es" -> "Español"
        "de" -> "Deutsch"
        "zh" -> "中文"
        "ja" -> "日本語"
        "ru" -> "Русский"
        else -> "English"
    }

    fun syncLanguageToServer(context: Context) {
        val lang = getLanguage(context)
        val prefs = context.getSharedPreferences("rc_prefs", Context.MODE_PRIVATE)
        // Nothing is sent without a stored token or when DataRepository.api is null, and the empty
        // callbacks ignore both success and failure.
        val token = prefs.getString("app_token", null) ?: return
        DataRepository.api?.updateLanguage(token, LanguageRequest(lang))
            ?.enqueue(object : Callback<StatusResponse> {
                override fun onResponse(call: Call<StatusResponse>, response: Response<StatusResponse>) {}
                override fun onFailure(call: Call<StatusResponse>, t: Throwable) {}
            })
    }
}
