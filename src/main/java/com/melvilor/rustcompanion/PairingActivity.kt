/*
 * Lets the user enter a pairing code and sends it to the server through appPair. On success it
 * stores the returned app_token and steamid in the private rc_prefs preferences, refreshes
 * DataRepository and closes the screen. While the request is pending, the link button is disabled
 * and relabelled. Both the response callback and the failure callback restore the button, so it is
 * re-enabled whatever the outcome.
 */
package com.melvilor.rustcompanion

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melvilor.rustcompanion.databinding.ActivityPairingBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PairingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPairingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPairingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.linkButton.setOnClickListener {
            onLinkClicked()
        }
    }

    private fun onLinkClicked() {
        // Trimming comes before the length check, so surrounding spaces do not count. For example,
        // " 123456 " passes, while "12345" only shows the enter_code toast and sends nothing.
        val code = binding.pairCodeInput.text.toString().trim()
        if (code.length != 6) {
            Toast.makeText(this, getString(R.string.enter_code), Toast.LENGTH_SHORT).show()
            return
        }

        // Disabling the button stops a second tap from sending a duplicate pairing request while
        // one is still pending.
        binding.linkButton.isEnabled = false
        binding.linkButton.text = getString(R.string.linking)

        // If the repository has no api yet, it is initialised here; the !! relies on init leaving
        // api non-null and throws otherwise.
        val api = DataRepository.api ?: run {
            DataRepository.init(this)
            DataRepository.api!!
        }

        api.appPair(PairRequest(pair_code = code)).enqueue(object : Callback<PairResponse> {
            override fun onResponse(call: Call<PairResponse>, response: Response<PairResponse>) {
                binding.linkButton.isEnabled = true
                binding.linkButton.text = getString(R.string.link_server)

                val body = response.body()
                // A successful HTTP status with a null body or a null token gets the same
                // invalid_code toast as an error status.
                if (response.isSuccessful && body?.app_token != null) {
                    // Save token and steamid
                    getSharedPreferences("rc_prefs", MODE_PRIVATE).edit()
                        .putString("app_token", body.app_token)
                        .putString("steamid", body.steamid)
                        .apply()

                    // Re-init DataRepository with new token
                    DataRepository.refreshToken(this@PairingActivity)
                    DataRepository.refreshAll()

                    Toast.makeText(this@PairingActivity, getString(R.string.server_linked), Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    Toast.makeText(this@PairingActivity, getString(R.string.invalid_code), Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<PairResponse>, t: Throwable) {
                binding.linkButton.isEnabled = true
                binding.linkButton.text = getString(R.string.link_server)
                Toast.makeText(this@PairingActivity, getString(R.string.network_error, t.message ?: "Unknown"), Toast.LENGTH_SHORT).show()
            }
        })
    }
}
