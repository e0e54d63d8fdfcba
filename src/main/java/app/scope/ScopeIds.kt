package app.scope

import app.identifier.TypeIdentifier

// Get Scope Id of any object instance : ClassName@hashcode
val <T : Any> T.scopeId: String
    get() = "${this::class.java.name}@${this.hashCode()}"

/**
 * Built only from the runtime class, unlike scopeId, which also includes hashCode.
 */
val <T : Any> T.scopeName: TypeIdentifier
    get() = TypeIdentifier(this::class)
