package app.identifier

/**
 * The identifiers are Koin qualifiers: Koin keys a definition on the qualifier's value, so
 * IdentifierFactory.ofValue("x") and named("x") find the same definition.
 */
typealias Identifier = org.koin.core.qualifier.Qualifier
