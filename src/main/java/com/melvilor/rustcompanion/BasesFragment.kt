/*
 * Shows the repository's cupboards in a vertical list and opens calculator dialogs from a popup
 * menu. The adapter starts with an empty list and is filled from DataRepository.cupboards once the
 * view exists, then refilled each time DataRepository calls its listeners. The listener is added
 * in onViewCreated and removed in onDestroyView, so it is only registered while the view is alive.
 */
package com.melvilor.rustcompanion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class BasesFragment : Fragment() {

    private lateinit var basesList: RecyclerView
    private lateinit var basesAdapter: BasesAdapter

    /**
     * Held in a field so that remove receives the same lambda instance that add registered; a
     * fresh lambda would not match.
     */
    private val updateListener: () -> Unit = { updateUI() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bases, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        basesList = view.findViewById(R.id.baseList)
        basesAdapter = BasesAdapter(emptyList())
        basesList.layoutManager = LinearLayoutManager(requireContext())
        basesList.adapter = basesAdapter

        val calculatorMenuButton = view.findViewById<ImageButton>(R.id.calculatorMenuButton)
        val popup = PopupMenu(requireContext(), calculatorMenuButton)
        popup.menu.add(0, 1, 0, getString(R.string.genetics_calculator))
        popup.menu.add(0, 2, 0, getString(R.string.upkeep_calculator))
        popup.menu.add(0, 3, 0, getString(R.string.smelting_calculator))
        popup.menu.add(0, 5, 0, getString(R.string.gunpowder_calculator))
        // Ids 1, 2, 3 and 5 each open their dialog on the parent fragment manager; any other id
        // shows a toast.
        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                1 -> GeneticsCalculatorFragment().show(parentFragmentManager, "genetics_calc")
                2 -> UpkeepCalculatorFragment().show(parentFragmentManager, "upkeep_calc")
                3 -> SmeltingCalculatorFragment().show(parentFragmentManager, "smelting_calc")
                5 -> GunpowderCalculatorFragment().show(parentFragmentManager, "gunpowder_calc")
                else -> Toast.makeText(requireContext(), "Coming soon!", Toast.LENGTH_SHORT).show()
            }
            // Returning true marks the click as handled.
            true
        }
        calculatorMenuButton.setOnClickListener {
            popup.show()
        }

        // Fills the list once before registering, so current data shows without waiting for a
        // change notification.
        updateUI()
        DataRepository.listeners.add(updateListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DataRepository.listeners.remove(updateListener)
    }

    private fun updateUI() {
        // Skips the refresh when the fragment is no longer attached to an activity.
        if (!isAdded) return
        basesAdapter.update(DataRepository.cupboards)
    }
}
