/*
 * Item events for a position in a list: open, delete or archive.
 */
package com.priberio.colorsms.view.interfaces;

public interface IClickItemListener {
    void onClickItem(int position);
    void delete(int position);
    void archive(int position);
}
