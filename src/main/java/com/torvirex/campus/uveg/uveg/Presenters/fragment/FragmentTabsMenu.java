package com.torvirex.campus.uveg.uveg.Presenters.fragment;

/**
 * The host of the menu tabs: FragmentTabsMenuMensajes asks it to recompute the unread-message count
 * after each reload of the list.
 */
public interface FragmentTabsMenu {
    void updateMensajesNoLeidos();
}
