package com.galromex.designer.adapter.base;

/**
 * Interface for adapters to move or dismiss items with drag and swipe
 *
 */
public interface ItemTouchHelperAdapter {
  // Move item
  boolean onItemMove(int fromPosition, int toPosition);
  // Dismiss item
  void onItemDismiss(int position);
}
