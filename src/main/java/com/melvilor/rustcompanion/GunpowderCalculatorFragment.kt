/*
 * A dialog that totals the crafting materials behind entered counts of C4, HV rockets and rockets,
 * plus extra explosives and gunpowder. onCreateView binds five inputs and nine result labels into
 * lateinit fields. calculate() reads and writes those fields, so it may only run after the view
 * exists. The math works in stages: each item expands into explosives, gunpowder, cloth, tech
 * trash and pipes. Explosives then expand into more gunpowder, sulfur, fragments and fuel.
 * Finally, all the gunpowder is reduced to sulfur and charcoal.
 */
package com.melvilor.rustcompanion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment

class GunpowderCalculatorFragment : DialogFragment() {

    /**
     * Input fields; blank or non-numeric text counts as zero in calculate.
     */
    private lateinit var etC4: EditText
    private lateinit var etHVRockets: EditText
    private lateinit var etRockets: EditText
    private lateinit var etExplosives: EditText
    private lateinit var etGunpowder: EditText

    /**
     * Result labels, all rewritten on every calculate.
     */
    private lateinit var tvGunpowder: TextView
    private lateinit var tvSulfur: TextView
    private lateinit var tvCharcoal: TextView
    private lateinit var tvExplosives: TextView
    private lateinit var tvMetalFrags: TextView
    private lateinit var tvLGF: TextView
    private lateinit var tvCloth: TextView
    private lateinit var tvTechTrash: TextView
    private lateinit var tvPipes: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_gunpowder_calculator, container, false)

        etC4 = view.findViewById(R.id.etC4)
        etHVRockets = view.findViewById(R.id.etHVRockets)
        etRockets = view.findViewById(R.id.etRockets)
        etExplosives = view.findViewById(R.id.etExplosives)
        etGunpowder = view.findViewById(R.id.etGunpowder)

        tvGunpowder = view.findViewById(R.id.tvTotalGunpowder)
        tvSulfur = view.findViewById(R.id.tvTotalSulfur)
        tvCharcoal = view.findViewById(R.id.tvTotalCharcoal)
        tvExplosives = view.findViewById(R.id.tvTotalExplosives)
        tvMetalFrags = view.findViewById(R.id.tvTotalMetalFrags)
        tvLGF = view.findViewById(R.id.tvTotalLGF)
        tvCloth = view.findViewById(R.id.tvTotalCloth)
        tvTechTrash = view.findViewById(R.id.tvTotalTechTrash)
        tvPipes = view.findViewById(R.id.tvTotalPipes)

        // Totals update only on this click, not while the user types.
        view.findViewById<Button>(R.id.btnCalculate).setOnClickListener {
            calculate()
        }

        view.findViewById<Button>(R.id.btnClose).setOnClickListener {
            dismiss()
        }

        // Clear button if present in XML
        view.findViewById<Button>(R.id.btnClear)?.setOnClickListener {
            // Empties every input, and the recalculation that follows sets all nine labels to
            // zero.
            etC4.setText("")
            etHVRockets.setText("")
            etRockets.setText("")
            etExplosives.setText("")
            etGunpowder.setText("")
            calculate()
        }

        return view
    }

    /**
     * Builds every total from scratch on each call, so repeated clicks never accumulate.
     */
    private fun calculate() {
        var totalGunpowder = 0
        var totalSulfur = 0
        var totalCharcoal = 0
        var totalExplosives = 0
        var totalMetalFrags = 0
        var totalLGF = 0
        var totalCloth = 0
        var totalTechTrash = 0
        var totalPipes = 0

        // toIntOrNull gives null for empty, non-numeric or out-of-range text, and the elvis turns
        // that into 0. Negative entries pass through and lower the totals.
        val c4Count = etC4.text.toString().toIntOrNull() ?: 0
        val hvRockets = etHVRockets.text.toString().toIntOrNull() ?: 0
        val rockets = etRockets.text.toString().toIntOrNull() ?: 0
        val explosivesDirect = etExplosives.text.toString().toIntOrNull() ?: 0
        val gunpowderDirect = etGunpowder.text.toString().toIntOrNull() ?: 0

        // C4: 20 Explosives + 5 Cloth + 2 Tech Trash
        totalExplosives += c4Count * 20
        totalCloth += c4Count * 5
        totalTechTrash += c4Count * 2

        // HV Rocket: 100 Gunpowder + 1 Metal Pipe
        totalGunpowder += hvRockets * 100
        totalPipes += hvRockets * 1

        // Rocket: 150 Gunpowder + 10 Explosives + 2 Metal Pipes
        totalGunpowder += rockets * 150
        totalExplosives += rockets * 10
        totalPipes += rockets * 2

        // Direct Explosives/Gunpowder inputs
        totalExplosives += explosivesDirect
        totalGunpowder += gunpowderDirect

        // Convert Explosives back to Gunpowder components
        // Explosive: 10 Sulfur + 50 Gunpowder + 10 Metal Fragments + 3 LGF
        totalGunpowder += totalExplosives * 50
        totalSulfur += totalExplosives * 10
        totalMetalFrags += totalExplosives * 10
        totalLGF += totalExplosives * 3

        // Convert Gunpowder back to raw materials
        // Gunpowder: 2 Sulfur (20/10) + 3 Charcoal (30/10)
        totalSulfur += (totalGunpowder * 20) / 10
        totalCharcoal += (totalGunpowder * 30) / 10

        // Update UI
        tvGunpowder.text = "Gunpowder: $totalGunpowder"
        tvSulfur.text = "Sulfur: $totalSulfur"
        tvCharcoal.text = "Charcoal: $totalCharcoal"
        // The explosives shown include those from C4 and rockets as well as the direct entry.
        tvExplosives.text = "Explosives: $totalExplosives"
        tvMetalFrags.text = "Metal Fragments: $totalMetalFrags"
        tvLGF.text = "Low Grade Fuel: $totalLGF"
        tvCloth.text = "Cloth: $totalCloth"
        tvTechTrash.text = "Tech Trash: $totalTechTrash"
        tvPipes.text = "Metal Pipes: $totalPipes"
    }
}
