/*
 * Builds a full-screen smelting calculator dialog entirely in code, with six numeric fields for
 * ore amounts and furnace counts and an area below them for results. buildUI creates every view
 * and assigns the input fields and resultLayout, so it must run before calculate, which reads and
 * rewrites them. One shared TextWatcher re-runs calculate after any field changes. calculate
 * clears resultLayout, parses the fields, applies fixed per-100-ore rates for output, wood,
 * charcoal and time, and then rebuilds a summary card followed by one card per ore type that has a
 * non-zero amount. fmt and formatTime turn the resulting Long values into display text.
 */
package com.melvilor.rustcompanion

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

class SmeltingCalculatorFragment : DialogFragment() {

    /**
     * The six input fields and resultLayout are assigned only in buildUI, so calculate or any
     * other access before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var inputMetalOre: EditText
    private lateinit var inputSulfurOre: EditText
    private lateinit var inputHqmOre: EditText
    private lateinit var inputFurnace: EditText
    private lateinit var inputLargeFurnace: EditText
    private lateinit var inputElectric: EditText
    /**
     * Holds only the generated result cards; calculate empties it on every run before adding
     * anything.
     */
    private lateinit var resultLayout: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return buildUI()
    }

    /**
     * Sizing the window to match the parent and making its background transparent lets the root's
     * dark translucent overlay cover the whole screen instead of the default dialog frame.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * Returns the root FrameLayout, which wraps a ScrollView, which wraps a single vertical card.
     * All sizes and margins here are raw pixel values.
     */
    private fun buildUI(): View {
        val ctx = requireContext()

        val root = FrameLayout(ctx).apply {
            // The colour is an ARGB Long literal that is too large for Int, so toInt keeps the
            // same 32 bits as the Int colour that Android expects.
            setBackgroundColor(0xCC000000.toInt())
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        val scroll = ScrollView(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).also { it.setMargins(24, 60, 24, 60) }
        }

        val card = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFF1C1C1C.toInt())
            setPadding(32, 32, 32, 32)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        val header = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = 24 }
        }
        header.addView(TextView(ctx).apply {
            text = getString(R.string.smelting_calculator_title)
            textSize = 18f
            setTextColor(0xFFFF8A3C.toInt())
            typeface = Typeface.DEFAULT_BOLD
            // Width 0 with weight 1 makes the title take all the remaining header width, which
            // keeps the close button at the right edge.
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            )
        })
        header.addView(Button(ctx).apply {
            text = "✕"
            textSize = 16f
            setTextColor(0xFFFFFFFF.toInt())
            backgroundTintList = ColorStateList.valueOf(0xFF333333.toInt())
            layoutParams = LinearLayout.LayoutParams(80, 80)
            setOnClickListener { dismiss() }
        })
        card.addView(header)

        card.addView(sectionLabel(ctx, getString(R.string.ore_amount)))

        val row1 = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = 20 }
        }
        // oreInput returns the EditText after it is already inside its labelled column, so the row
        // adds that column through parent. Adding the EditText itself would throw, because it
        // already has a parent.
        inputMetalOre    = oreInput(ctx, getString(R.string.metal_ore))
        inputSulfurOre   = oreInput(ctx, getString(R.string.sulfur_ore))
        inputHqmOre      = oreInput(ctx, getString(R.string.hqm_ore))
        // Each column has weight 1, so the three columns split the row width evenly.
        row1.addView(inputMetalOre.parent  as View)
        row1.addView(inputSulfurOre.parent as View)
        row1.addView(inputHqmOre.parent    as View)
        card.addView(row1)

        card.addView(sectionLabel(ctx, getString(R.string.number_of_furnaces)))

        val row2 = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = 20 }
        }
        inputFurnace      = oreInput(ctx, getString(R.string.furnace))
        inputLargeFurnace = oreInput(ctx, getString(R.string.large_furnace))
        inputElectric     = oreInput(ctx, getString(R.string.electric_furnace))
        row2.addView(inputFurnace.parent      as View)
        row2.addView(inputLargeFurnace.parent as View)
        row2.addView(inputElectric.parent     as View)
        card.addView(row2)

        card.addView(divider(ctx))

        resultLayout = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        card.addView(resultLayout)

        scroll.addView(card)
        root.addView(scroll)

        // A single watcher serves all six fields, so editing any ore or furnace count recomputes
        // everything from scratch.
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { calculate() }
            override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, a: Int) {}
            override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {}
        }
        listOf(inputMetalOre, inputSulfurOre, inputHqmOre,
               inputFurnace, inputLargeFurnace, inputElectric)
            .forEach { it.addTextChangedListener(watcher) }

        // The watcher is attached first, so this default of one furnace triggers calculate once.
        // That run returns early and leaves the results empty, because every ore field is still
        // blank.
        inputFurnace.setText("1")
        return root
    }

    /**
     * Builds a vertical column with a small grey label above a centred numeric field, and returns
     * only the field. Callers reach the column through the field's parent.
     */
    private fun oreInput(ctx: Context, label: String): EditText {
        val col = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
            ).also { it.rightMargin = 8 }
        }
        col.addView(TextView(ctx).apply {
            text = label
            textSize = 11f
            setTextColor(0xFF888888.toInt())
            gravity = android.view.Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = 4 }
        })
        val input = EditText(ctx).apply {
            hint = "0"
            textSize = 15f
            setTextColor(0xFFFFFFFF.toInt())
            setHintTextColor(0xFF555555.toInt())
            setBackgroundColor(0xFF2A2A2A.toInt())
            gravity = android.view.Gravity.CENTER
            // The field uses a number input type without the signed flag, so it accepts digits
            // only. Parsing in calculate still falls back to 0 for empty text.
            inputType = android.text.InputType.TYPE_CLASS_NUMBER
            setPadding(8, 12, 8, 12)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        col.addView(input)
        return input
    }

    /**
     * Builds an orange bold heading placed above each input row.
     */
    private fun sectionLabel(ctx: Context, text: String) = TextView(ctx).apply {
        this.text = text
        textSize = 13f
        setTextColor(0xFFFF8A3C.toInt())
        typeface = Typeface.DEFAULT_BOLD
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).also { it.bottomMargin = 10 }
    }

    /**
     * Builds a one-pixel grey line that separates the inputs from the results.
     */
    private fun divider(ctx: Context) = View(ctx).apply {
        setBackgroundColor(0xFF333333.toInt())
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 1
        ).also { it.topMargin = 8; it.bottomMargin = 16 }
    }

    /**
     * Runs on every text change. It always rebuilds the results from the current field values and
     * never updates them incrementally.
     */
    private fun calculate() {
        // Clearing first means the early returns below leave an empty or message-only result area,
        // never stale cards.
        resultLayout.removeAllViews()

        // Any text that toLongOrNull rejects becomes 0. That includes empty text and digit strings
        // beyond Long range.
        val metalOre   = inputMetalOre.text.toString().toLongOrNull()   ?: 0L
        val sulfurOre  = inputSulfurOre.text.toString().toLongOrNull()  ?: 0L
        val hqmOre     = inputHqmOre.text.toString().toLongOrNull()     ?: 0L
        val furnace    = inputFurnace.text.toString().toLongOrNull()    ?: 0L
        val lgFurnace  = inputLargeFurnace.text.toString().toLongOrNull() ?: 0L
        val electric   = inputElectric.text.toString().toLongOrNull()   ?: 0L

        // With no ore at all, nothing is shown, even when furnace counts are entered.
        if (metalOre == 0L && sulfurOre == 0L && hqmOre == 0L) return

        // A large furnace counts as three furnace slots
        val totalFurnaces = furnace + lgFurnace * 3 + electric
        // When ore is entered but every furnace count is 0, a single orange hint replaces the
        // results.
        if (totalFurnaces == 0L) {
            resultLayout.addView(TextView(requireContext()).apply {
                text = getString(R.string.enter_at_least_one_furnace)
                textSize = 13f
                setTextColor(0xFFFF8A3C.toInt())
            })
            return
        }

        // Fuel and time rates are per 100 ore; wood is only needed for non-electric furnaces
        val metalFragments   = metalOre
        // Integer arithmetic truncates. For example, 150 metal ore gives 150*167/100 = 250 wood
        // and 150*126/100 = 189 charcoal. Wood is 0 when only electric furnaces are counted, but
        // charcoal is still computed.
        val metalWood        = if (furnace + lgFurnace * 3 > 0) (metalOre * 167 / 100) else 0L
        val metalCharcoal    = (metalOre * 126 / 100)
        // The time is the ore's total seconds divided across all weighted furnaces. For example,
        // with 150 ore and 1 furnace plus 2 large furnaces (1 + 2*3 = 7 slots), the result is 499
        // / 7 = 71 seconds. Few ore spread over many slots can truncate to 0.
        val metalTime        = if (totalFurnaces > 0) (metalOre * 333 / 100) / totalFurnaces else 0L

        val sulfurAmt        = sulfurOre
        val sulfurWood       = if (furnace + lgFurnace * 3 > 0) (sulfurOre * 250 / 100) else 0L
        val sulfurCharcoal   = (sulfurOre * 188 / 100)
        // Sulfur uses 5 seconds per ore before division. For example, 100 sulfur ore on 7 slots
        // gives 500 / 7 = 71 seconds.
        val sulfurTime       = if (totalFurnaces > 0) (sulfurOre * 500 / 100) / totalFurnaces else 0L

        val hqmAmt           = hqmOre
        val hqmWood          = if (furnace + lgFurnace * 3 > 0) (hqmOre * 1000 / 100) else 0L
        val hqmCharcoal      = (hqmOre * 750 / 100)
        // High-quality ore uses the largest rates: per ore, 10 wood, 7.5 charcoal and 20 seconds
        // before division.
        val hqmTime          = if (totalFurnaces > 0) (hqmOre * 2000 / 100) / totalFurnaces else 0L

        val totalWood     = metalWood + sulfurWood + hqmWood
        val totalCharcoal = metalCharcoal + sulfurCharcoal + hqmCharcoal
        // The total time is the longest of the three ore times, not their sum. The three ore types
        // are therefore treated as smelting at the same time.
        val totalTime     = maxOf(metalTime, maxOf(sulfurTime, hqmTime))

        val ctx = requireContext()

        // The summary card is added first, so it sits above the per-ore cards in resultLayout.
        addSummaryCard(ctx, totalWood, totalCharcoal, totalTime,
                       metalFragments, sulfurAmt, hqmAmt,
                       metalOre, sulfurOre, hqmOre)

        // A per-ore card appears only for ore types with a positive amount. The order is always
        // metal, then sulfur, then high-quality metal.
        if (metalOre > 0) addOreCard(ctx,
            title = "⚙️ Metal Ore → ⚙️ Metal Fragments",
            rows  = listOf(
                Triple("⚙️", "Metal Fragments", fmt(metalFragments)),
                Triple("🪵", getString(R.string.wood),     fmt(metalWood)),
                Triple("🔥", getString(R.string.charcoal), fmt(metalCharcoal)),
                Triple("⏱️", getString(R.string.time),     formatTime(metalTime))
            ),
            accentColor = 0xFF607D8B.toInt()
        )

        if (sulfurOre > 0) addOreCard(ctx,
            title = "💛 Sulfur Ore → 💛 Sulfur",
            rows  = listOf(
                Triple("💛", "Sulfur",     fmt(sulfurAmt)),
                Triple("🪵", getString(R.string.wood),     fmt(sulfurWood)),
                Triple("🔥", getString(R.string.charcoal), fmt(sulfurCharcoal)),
                Triple("⏱️", getString(R.string.time),     formatTime(sulfurTime))
            ),
            accentColor = 0xFFFFEB3B.toInt()
        )

        if (hqmOre > 0) addOreCard(ctx,
            title = "💎 HQM Ore → 💎 High Quality Metal",
            rows  = listOf(
                Triple("💎", "HQM",        fmt(hqmAmt)),
                Triple("🪵", getString(R.string.wood),     fmt(hqmWood)),
                Triple("🔥", getString(R.string.charcoal), fmt(hqmCharcoal)),
                Triple("⏱️", getString(R.string.time),     formatTime(hqmTime))
            ),
            accentColor = 0xFF00BCD4.toInt()
        )
    }

    /**
     * Builds a card with an output chip row and a cost chip row. The raw ore amounts are passed
     * only to decide which output chips to show.
     */
    private fun addSummaryCard(ctx: Context, totalWood: Long, totalCharcoal: Long, totalTime: Long,
                                metalFrags: Long, sulfur: Long, hqm: Long,
                                metalOre: Long, sulfurOre: Long, hqmOre: Long) {

        val card = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFF252525.toInt())
            setPadding(20, 16, 20, 16)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = 16 }
        }
        card.addView(TextView(ctx).apply {
            text = getString(R.string.total_summary)
            textSize = 14f
            setTextColor(0xFFFF8A3C.toInt())
            typeface = Typeface.DEFAULT_BOLD
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = 12 }
        })
        val out = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = 12 }
        }
        // Each output chip is colour-coded to match the accent colour of its ore card in
        // calculate.
        if (metalOre  > 0) out.addView(summaryChip(ctx, "⚙️ ${fmt(metalFrags)}", 0xFF607D8B.toInt()))
        if (sulfurOre > 0) out.addView(summaryChip(ctx, "💛 ${fmt(sulfur)}",     0xFFFFEB3B.toInt()))
        if (hqmOre    > 0) out.addView(summaryChip(ctx, "💎 ${fmt(hqm)}",        0xFF00BCD4.toInt()))
        card.addView(out)

        val cost = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // The wood chip is hidden when total wood is 0, which happens when only electric furnaces
        // are counted. The charcoal and time chips are always shown.
        if (totalWood > 0) cost.addView(summaryChip(ctx, "🪵 ${fmt(totalWood)}", 0xFF8BC34A.toInt()))
        cost.addView(summaryChip(ctx, "🔥 ${fmt(totalCharcoal)}", 0xFFFF5722.toInt()))
        cost.addView(summaryChip(ctx, "⏱️ ${formatTime(totalTime)}", 0xFF9E9E9E.toInt()))
        card.addView(cost)

        resultLayout.addView(card)
    }

    /**
     * Builds a bold coloured label on a dark background. Its margins space the chips within a
     * horizontal row.
     */
    private fun summaryChip(ctx: Context, text: String, color: Int) = TextView(ctx).apply {
        this.text = text
        textSize = 13f
        setTextColor(color)
        typeface = Typeface.DEFAULT_BOLD
        setPadding(12, 8, 12, 8)
        setBackgroundColor(0xFF1A1A1A.toInt())
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).also { it.rightMargin = 8; it.bottomMargin = 4 }
    }

    data class OreResult(
        val oreName:      String,
        val oreEmoji:     String,
        val outputEmoji:  String,
        val outputName:   String,
        val amount:       Long,
        val wood:         Long,
        val charcoal:     Long,
        val timeSeconds:  Long
    )

    /**
     * Each Triple is an icon, a label and an already formatted value. Each one becomes a row with
     * the label on the left and the value right-aligned in the accent colour.
     */
    private fun addOreCard(ctx: Context, title: String, rows: List<Triple<String,String,String>>, accentColor: Int) {
        val card = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFF252525.toInt())
            setPadding(20, 16, 20, 16)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = 12 }
        }

        card.addView(TextView(ctx).apply {
            text = title
            textSize = 13f
            setTextColor(accentColor)
            typeface = Typeface.DEFAULT_BOLD
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = 10 }
        })

        for ((icon, name, value) in rows) {
            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also { it.bottomMargin = 6 }
            }
            row.addView(TextView(ctx).apply {
                text = "$icon $name"
                textSize = 13f
                setTextColor(0xFFFFFFFF.toInt())
                // Width 0 with weight 1 lets the label fill the row, which pushes the value text
                // to the right end.
                layoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                )
            })
            row.addView(TextView(ctx).apply {
                text = value
                textSize = 14f
                setTextColor(accentColor)
                typeface = Typeface.DEFAULT_BOLD
                gravity = android.view.Gravity.END
            })
            card.addView(row)
        }
        resultLayout.addView(card)
    }

    /**
     * Shortens large counts to one decimal place. For example, 999 stays "999", 1500 becomes
     * "1.5k" and 2_340_000 becomes "2.3M". String.format uses the default locale, so the decimal
     * separator can differ by device.
     */
    private fun fmt(n: Long): String = when {
        n >= 1_000_000 -> "%.1fM".format(n / 1_000_000.0)
        n >= 1_000     -> "%.1fk".format(n / 1_000.0)
        else           -> n.toString()
    }

    /**
     * Splits seconds into hours, minutes and seconds and omits zero parts. For example, 3725
     * becomes "1h 2m 5s" and 3600 becomes "1h". Zero or negative input gives "0s".
     */
    private fun formatTime(seconds: Long): String {
        if (seconds <= 0) return "0s"
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        return buildString {
            if (h > 0) append("${h}h ")
            if (m > 0) append("${m}m ")
            // Seconds are shown when non-zero, or when hours and minutes are both zero, so the
            // result is never empty. trim removes the trailing space left after "h " or "m ".
            if (s > 0 || (h == 0L && m == 0L)) append("${s}s")
        }.trim()
    }
}
