package secure

/** A messaging part that the module hands on; no member of it is called. */
class IdentitySource
