// Stand-in for Minecraft 1.20.1's Holder: only the members the mod and the stand-in host call.
package net.minecraft.core;

public interface Holder<T> {
    T m_203334_(); // value

    /** A holder of a (registered) value. */
    class Reference<T> implements Holder<T> {
        private final T value;

        public Reference(T value) {
            this.value = value;
        }

        @Override
        public T m_203334_() { // value
            return value;
        }
    }
}
