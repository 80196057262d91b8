package app.core.main.listeners;

/**
 * Marks the fragment that owns the family membership tab pages. The pages only check that their
 * parent is one; no call is made through it.
 */
public interface TabPageListener {
}
