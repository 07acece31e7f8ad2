/*
 * Merges ListAdapter with SortableListView's drag-and-drop listener, so one object supplies rows,
 * receives drag callbacks and reports getDragHandler's int.
 */
package de.meldalio.FUSSBALL.DE.helper;

import android.widget.ListAdapter;

import de.meldalio.FUSSBALL.DE.view.SortableListView;

/**
 * modified from {@link android.widget.ListAdapter}.<br>
 *
 */
public interface DragNDropAdapter extends ListAdapter, SortableListView.OnItemDragNDropListener {
	
	int getDragHandler();
}
