package app.listeners;

/**
 * Marks a family member form (a form page or its form controller), so it can be handed to and
 * registered with the tab host.
 */
public interface ProfileFormHost {
}
