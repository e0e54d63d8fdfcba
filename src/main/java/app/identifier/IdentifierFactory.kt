package app.identifier

/**
 * Builds NameIdentifier instances; ofName and ofValue both wrap the given string unchanged.
 */
object IdentifierFactory {
    fun ofName(name: String): NameIdentifier =
        NameIdentifier(name)

    fun ofValue(name: String): NameIdentifier =
        NameIdentifier(name)
}
