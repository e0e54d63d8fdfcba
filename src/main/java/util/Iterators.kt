/*
 * Steps through a List by index using get; hasNext reads size again on every call.
 */
package util

operator fun <T> List<T>.iterator(): Iterator<T> {
    return object : Iterator<T> {
        private var index = 0

        override fun hasNext(): Boolean = this.index < this@iterator.size

        override fun next(): T {
            // Post-increment reads the current element, then advances.
            return this@iterator[this.index++]
        }
    }
}
