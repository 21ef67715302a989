package backend

/** A messaging part that the module hands on; no member of it is called. */
class InstanceIdHelper
