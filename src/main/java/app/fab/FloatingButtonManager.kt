/*
 * Keeps one FloatingActionButton per FabType in a shared singleton map, so other code can change a
 * button by its type alone. registerButton must run first for a type. It stores the button, sets
 * and tints its icon, attaches the scroll behavior and sets the click listener. The other methods
 * look the button up by type.
 */
package app.fab

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import mobi.quarador.music.standard.util.extendobject.ScrollAwareFABBehavior

object FloatingButtonManager {
    val buttons = mutableMapOf<FabType, FloatingActionButton>()

    fun registerButton(
        type: FabType,
        button: FloatingActionButton,
        iconResId: Int,
        clickListener: View.OnClickListener
    ) {
        // Storing before setButtonIcon is required because setButtonIcon reads the button back
        // from the map; registering a type again replaces the earlier button.
        buttons.set(type, button)
        setButtonIcon(type, iconResId)
        (button.layoutParams as CoordinatorLayout.LayoutParams).also {
            it.behavior = ScrollAwareFABBehavior(button.context, null)
        }

        button.setOnClickListener(clickListener)
    }

    fun resetButton(type: FabType) {
        buttons[type]?.let {
            // Clears vertical translation so the button returns to its laid-out position before
            // show().
            it.translationY = 0F
            it.show()
        }
    }

    fun setButtonIcon(type: FabType, iconResId: Int) {
        buttons[type]?.setImageResource(iconResId)
        ColorUtils.tintFab(buttons[type])
    }

    fun showButton(type: FabType) {
        buttons[type]?.hide()
    }

    fun showAllButtons(): List<Unit> {
        // Yields one Unit per registered type, in the map's insertion order.
        return buttons.map { showButton(it.key) }
    }
}
