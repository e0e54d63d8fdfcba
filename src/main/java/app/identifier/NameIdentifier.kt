/*
 * Wraps a string as an Identifier whose equality, hash and text all come from that string alone.
 */
package app.identifier

class NameIdentifier(
    override val value: String
) : Identifier {
    override fun toString(): String =
        value

    override fun equals(other: Any?): Boolean =
        this === other || other is NameIdentifier && value == other.value

    override fun hashCode(): Int =
        value.hashCode()
}
