/*
 * Robolectric tests of the calculator dialogs reached from the Bases tab, plus direct checks of
 * GeneticsCalculatorFragment's crossbreed, format and targetMatches. open drives MainActivity to
 * the Bases tab, opens the calculator popup and fires a menu item by id. It then returns the view
 * of the DialogFragment shown under the given tag. The helpers all, texts and click walk that view
 * tree in layout order, so destructured EditTexts and the last text depend on the order of views
 * in the layout. The upkeep tests read cupboards from DataRepository, so only the test that links
 * first sees any upkeep data.
 */
package com.melvilor.rustcompanion

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class CalculatorsTest : AppTest() {

    /** Opens the Bases tab and picks a calculator from its menu, as the player does. */
    private fun open(item: Int, tag: String): View {
        DataRepository.init(context)
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_bases
        // Idles the looper so the tab's fragment is committed and the menu button exists.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<ImageButton>(R.id.calculatorMenuButton).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Robolectric records the popup instead of showing it. Calling its listener with
        // findItem(item) acts as a tap on the item with that id.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        shadowOf(Looper.getMainLooper()).idle()
        // requireView throws if the dialog was not created, and the cast fails if the tag belongs
        // to another kind of fragment.
        return (main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /**
     * Collects views of the given type in depth-first order. A matching ViewGroup is returned
     * without looking inside it.
     */
    private fun <T : View> all(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { all(root.getChildAt(it), type) }
        else -> emptyList()
    }

    /**
     * EditText and Button both extend TextView, so they are removed to keep only labels and
     * results.
     */
    private fun texts(root: View) = all(root, TextView::class.java).filter { it !is EditText && it !is Button }
        .map { it.text.toString() }

    /**
     * Takes the first button with exactly that label; a missing label throws
     * NoSuchElementException.
     */
    private fun click(root: View, label: String) = all(root, Button::class.java).first { it.text == label }.performClick()

    /**
     * At mdpi one dp is one pixel, so the 400 dp wide screen is 400 px wide and the pixel checks
     * below match dp.
     */
    @Config(qualifiers = "w400dp-h800dp-mdpi")
    @Test fun gunpowderExpandsC4AndRocketsIntoRawMaterials() {
        val view = open(5, "gunpowder_calc")
        // The dialog opens wide enough to read and type in.
        assertTrue("window ${view.rootView.width} px", view.rootView.width >= 300)
        assertTrue(view.findViewById<Button>(R.id.btnCalculate).width >= 100)
        view.findViewById<EditText>(R.id.etC4).setText("1")
        view.findViewById<EditText>(R.id.etRockets).setText("1")
        view.findViewById<Button>(R.id.btnCalculate).performClick()
        // 1 C4 = 20 explosives; 1 rocket = 150 gunpowder + 10 explosives; each explosive = 50
        // gunpowder + 10 sulfur; each gunpowder = 2 sulfur + 3 charcoal.
        assertEquals("Explosives: 30", text(view, R.id.tvTotalExplosives))
        // 30 explosives x 50 = 1500 gunpowder, plus the rocket's 150, gives 1650. Sulfur is 30 x
        // 10 + 1650 x 2 = 3600, and charcoal is 1650 x 3 = 4950.
        assertEquals("Gunpowder: 1650", text(view, R.id.tvTotalGunpowder))
        assertEquals("Sulfur: 3600", text(view, R.id.tvTotalSulfur))
        assertEquals("Charcoal: 4950", text(view, R.id.tvTotalCharcoal))
        assertEquals("Metal Pipes: 2", text(view, R.id.tvTotalPipes))
        assertEquals("Tech Trash: 2", text(view, R.id.tvTotalTechTrash))
        view.findViewById<Button>(R.id.btnClear).performClick()
        // Clear resets the totals to zero.
        assertEquals("Sulfur: 0", text(view, R.id.tvTotalSulfur))
    }

    @Test fun smeltingCountsFurnaceSlotsAndAsksForAFurnace() {
        val view = open(3, "smelting_calc")
        // These are the first five EditTexts in layout order: metal, two inputs left alone, the
        // furnace count and the large furnace count.
        val (metal, _, _, furnace, large) = all(view, EditText::class.java)
        metal.setText("1000")
        // 1000 metal gives 3330 s of smelting, shown as 55m 30s.
        assertTrue(texts(view).contains("55m 30s"))
        assertTrue(texts(view).contains("1.7k"))
        // A large furnace counts as three slots: 3330 s of smelting over 3 slots.
        furnace.setText("0")
        large.setText("1")
        assertTrue(texts(view).contains("18m 30s"))
        large.setText("")
        // With no furnace of either kind, the hint is the last text shown.
        assertEquals(listOf("Enter at least one furnace"), texts(view).takeLast(1))
    }

    @Test fun geneticsFindsTheBestSetupOfPastedPlants() {
        val view = open(1, "genetics_calc")
        val (plants, target) = all(view, EditText::class.java)
        // Pressing with no text gives one message and a single plant gives another; both show in
        // the dialog.
        click(view, "Find best setup")
        assertTrue(texts(view).contains("No plants pasted"))
        plants.setText("GGGYYY")
        click(view, "Find best setup")
        assertTrue(texts(view).contains("Paste at least two plants"))

        plants.setText("GGGYYY\nGGGYYY\nXXXXXX\nHHHHHH")
        click(view, "Find best setup")
        val best = texts(view).first { it.startsWith("Option 1") }
        // The two identical GGGYYY plants make the top option, which is flagged as a god seed.
        assertTrue(best, best.contains("Plant 1 + Plant 2") && best.contains("→ GGGYYY") && best.contains("Perfect god seed!"))
        // Options beyond those listed are summed up in one "+N more combinations" line.
        assertTrue(texts(view).contains("+7 more combinations"))

        target.setText("XXXXXX")
        click(view, "Find best setup")
        // With a target set, the top option becomes one that matches all six genes of XXXXXX.
        assertTrue(texts(view).first { it.startsWith("Option 1") }.contains("Target match: 6/6"))
        click(view, "Clear")
        assertEquals("", plants.text.toString())
        // Clear empties the input and confirms with a toast.
        assertEquals("Everything cleared", toast())
    }

    @Test fun geneticsWeighsHeavyGenesAndKeepsTies() {
        // These are called through the class name, so they are companion members used without any
        // dialog.
        val g = GeneticsCalculatorFragment
        // One W (1.0) beats one G (0.6); two G (1.2) beat one W.
        assertEquals(setOf('W'), g.crossbreed(listOf("GGGGGG", "WWWWWW"))[0])
        assertEquals(setOf('G'), g.crossbreed(listOf("GGGGGG", "GGGGGG", "WWWWWW"))[0])
        // Equal weights keep every tied gene.
        assertEquals(setOf('G', 'Y'), g.crossbreed(listOf("GGGGGG", "YYYYYY"))[0])
        // format writes a tied slot as its genes in brackets, split by "/".
        assertEquals("(G/Y)(G/Y)(G/Y)(G/Y)(G/Y)(G/Y)", g.format(g.crossbreed(listOf("GGGGGG", "YYYYYY"))))
        // A tied slot does not count as a match, even when the target's gene is among the tied
        // ones.
        assertEquals(0, g.targetMatches(g.crossbreed(listOf("GGGGGG", "YYYYYY")), "GGGGGG"))
    }

    @Test fun upkeepShowsWhatIsNeededAndWhatStillHasToBeAdded() {
        link()
        DataRepository.init(context)
        // The two cupboards come from the server once the repository has polled.
        waitUntil("cupboards") { DataRepository.cupboards.size == 2 }
        val view = open(2, "upkeep_calc")
        // Picks the cupboard by its grid label.
        click(view, "P20")
        val (days, hours) = all(view, EditText::class.java)
        // The cupboard's 3.75 h cover 240 x 3.75 / 24 = 37.5 wood and about 1.56 HQM. That leaves
        // 202.5 and 8.44, shown rounded up as 203 and 9.
        days.setText("1")
        // 240 wood and 10 HQM a day; the cupboard holds 3.75 h, so 20.25 h are still missing.
        assertEquals(
            listOf("Current cost per day", "Wood: 240", "HQM: 10", "Resources needed for 1d 0h", "Wood: 240", "HQM: 10",
                "Still need to add", "Wood: 203", "HQM: 9"),
            texts(view).dropWhile { it != "Current cost per day" }
        )
        hours.setText("12")
        // G12's cupboard shows 2d 2h of upkeep on the Bases tab, more than the 1d 12h asked for
        // here, so nothing has to be added.
        click(view, "G12")
        assertEquals(listOf("Still need to add", "Wood: 0", "Stone: 0", "Metal Fragments: 0"),
            texts(view).dropWhile { it != "Still need to add" })
    }

    @Test fun upkeepWithoutABaseSaysThereIsNoData() {
        val view = open(2, "upkeep_calc")
        // Without link and init, the repository holds no cupboards.
        assertTrue(texts(view).contains("No upkeep data for this base"))
    }
}
