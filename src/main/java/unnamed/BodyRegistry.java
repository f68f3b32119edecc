package unnamed;

import java.util.Vector;

/** Registry that assigns stable indexes to shared body shapes. */
public final class BodyRegistry {
    private Vector bodies = new Vector();

    /**
     * Registers a shape once.
     * @param shape shape used by body instances
     */
    public final void register(Level shape) {
        // A non-negative registryIndex means already registered. New shapes must start negative.
        if (shape.registryIndex >= 0) {
            return;
        }

        // The index equals the shape's position in the vector.
        shape.registryIndex = this.bodies.size();
        this.bodies.addElement(shape);
    }
}
