package anywheresoftware.b4a;

/**
 * Stand-in for B4A's wrapper base class: holds the wrapped object.
 */
public abstract class AbsObjectWrapper<T> {
    private T object;

    public void setObject(T object) {
        this.object = object;
    }

    /**
     * Returns null before setObject is called, unlike B4A's wrapper, which throws when the object
     * is not initialized.
     */
    public T getObject() {
        return object;
    }
}
