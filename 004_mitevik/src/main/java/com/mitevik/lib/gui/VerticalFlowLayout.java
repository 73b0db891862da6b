package com.mitevik.lib.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * This class lays out a container's components
 * in a single column. The components receive
 * their width from columns containment and
 * retain their preferred height, sized from top
 * to bottom in container's order.
 */
public class VerticalFlowLayout implements LayoutManager {

  /**
   * Alignment values for where the column sits vertically. Any value other than CENTER or BOTTOM
   * places the column at the top, the same as TOP.
   */
  public static final int TOP = 0;
  public static final int CENTER = 1;
  public static final int BOTTOM = 2;
  private int mAlign;
  private int mHGap;
  private int mVGap;

  /**
   * Constructs a VerticalFlowLayout
   * with a centered alignment and
   * a default 5-unit horizontal and vertical gap.
   */
  public VerticalFlowLayout() {
    this(CENTER, 5, 5);
  }

  /**
   * Constructs an VerticalFlowLayout
   * with the specified alignment and
   * a default 5-unit horizontal and vertical gap.
   */
  public VerticalFlowLayout(int align) {
    this(align, 5, 5);
  }

  /**
   * Creates a VerticalFlowLayout
   * with the specified alignment and the
   * specified horizontal and vertical gap.
   */
  public VerticalFlowLayout(int align, int hGap, int vGap) {
    mHGap = hGap;
    mVGap = vGap;
    setAlignment(align);
  }

  public int getAlignment() {
    return mAlign;
  }

  public void setAlignment(int align) {
    mAlign = align;
  }

  public int getHgap() {
    return mHGap;
  }

  public void setHgap(int hgap) {
    mHGap = hgap;
  }

  public int getVgap() {
    return mVGap;
  }

  public void setVgap(int vgap) {
    mVGap = vgap;
  }

  /**
   * No per-component state is kept. Every call reads the container's children again, so adding and
   * removing need no bookkeeping.
   */
  public void addLayoutComponent(String name, Component comp) {
  }

  // Method declared in the LayoutManager interface.
  public void removeLayoutComponent(Component comp) {
  }

  // Method declared in the LayoutManager interface.
  public Dimension preferredLayoutSize(Container target) {
    synchronized (target.getTreeLock()) {
      /*
       * Returns the preferred dimensions for this layout given the
       * components in the specified target container.
       *
       * The preferred width is determined by finding the component with
       * the greatest width. The preferred height is determined by
       * summing the heights of all the components.
       *
       * Once these dimensions are set, margins around the container's
       * components are then added.
       *
       * Finally, the preferred dimensions of the specified container
       * are returned.
       *
       */

      Dimension dim = new Dimension(0, 0);
      int nmembers = target.getComponentCount();
      // The vertical gap goes only between visible components, so n visible components add n-1
      // gaps. Invisible components take neither space nor a gap.
      boolean firstVisibleComponent = true;

      for (int i = 0; i < nmembers; i++) {

        Component c = target.getComponent(i);

        if (c.isVisible()) {
          Dimension d = c.getPreferredSize();
          dim.width = Math.max(dim.width, d.width);

          if (firstVisibleComponent) {
            firstVisibleComponent = false;
          }
          else {
            dim.height += mVGap;
          }

          dim.height += d.height;
        }
      }


      Insets insets = target.getInsets();

      // The gaps also pad the outside: hgap on the left and right, vgap above and below. Example:
      // widest component 100, no insets and hgap 5 give a width of 110.
      dim.width += insets.left + insets.right + mHGap * 2;
      dim.height += insets.top + insets.bottom + mVGap * 2;

      return dim;
    }
  }

  // Method declared in the LayoutManager interface.
  public Dimension minimumLayoutSize(Container target) {
    synchronized (target.getTreeLock()) {
      /*
       * Returns the minimum dimensions for this layout given the
       *components in the specified target container.
       *The minimum width is determined by finding the component with
       *the greatest width.
       *The minimum height is determined by summing the heights of
       *all the components.
       *Once these dimensions are set, margins around the container's
       *components are then added.
       *Finally, the minimum dimensions of the specified container
       *are returned.
       */

      Dimension dim = new Dimension(0, 0);
      int nmembers = target.getComponentCount();
      boolean firstVisibleComponent = true;

      for (int i = 0; i < nmembers; i++) {

        Component c = target.getComponent(i);

        if (c.isVisible()) {
          // The minimum size uses each component's minimum size, but layoutContainer always sizes
          // components by their preferred size.
          Dimension d = c.getMinimumSize();
          dim.width = Math.max(dim.width, d.width);

          if (firstVisibleComponent) {
            firstVisibleComponent = false;
          }
          else {
            dim.height += mVGap;
          }

          dim.height += d.height;
        }
      }

      Insets insets = target.getInsets();

      dim.width += insets.left + insets.right + mHGap * 2;
      dim.height += insets.top + insets.bottom + mVGap * 2;

      return dim;
    }
  }

  public void layoutContainer(Container target) {
    synchronized (target.getTreeLock()) {
      /* Called when the container needs to be laid out. */

      Insets insets = target.getInsets();
      // This equals the widest visible preferred width, not the container's real width. Every
      // component is stretched to the widest one, even when the container is narrower or wider.
      int cwidth = preferredLayoutSize(target).width - insets.left - insets.right - mHGap * 2;
      int cx = insets.left + mHGap;
      // The column starts right below the top inset with no vgap. The 2*vgap included in the
      // preferred height therefore ends up below the last component for TOP.
      int cy = insets.top;
      // the free height below the preferred size moves the column down for CENTER and BOTTOM
      int free = Math.max(0, target.getSize().height - preferredLayoutSize(target).height);
      if (mAlign == CENTER)
        cy += free / 2;
      else if (mAlign == BOTTOM)
        cy += free;
      int nmembers = target.getComponentCount();

      for (int i = 0; i < nmembers; i++) {

        Component c = target.getComponent(i);

        if (c.isVisible()) {
          Dimension d = c.getPreferredSize();
          c.setSize(cwidth, d.height);
          c.setLocation(cx, cy);
          cy += (d.height + mVGap);
        }
      }
    }
  }

}
