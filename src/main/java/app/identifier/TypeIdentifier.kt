/*
 * Identifies a Kotlin class. Its value is the Java class name, computed once, while equality and
 * hash use the KClass itself, and toString quotes the name.
 */
package app.identifier

import kotlin.reflect.KClass

class TypeIdentifier(
    private val type: KClass<*>
) : Identifier {
    private val typeName: String =
        type.java.name

    override val value: String
        get() = typeName

    override fun toString(): String =
        "q:'$value'"

    override fun equals(other: Any?): Boolean =
        this === other || other is TypeIdentifier && type == other.type

    override fun hashCode(): Int =
        type.hashCode()
}
