package app.core.main.listeners;

/**
 * Marks the fragment that hosts the family membership form pages. The pages only check that their
 * parent is one; no call is made through it.
 */
public interface FamilyTabCallback {
}
