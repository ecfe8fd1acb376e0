/*
 * Stand-in for NVIDIA's driver API library (a device, not rebuilt here): an empty shared
 * library, which the build puts into the classes as resources/NvAPIx64 for Platform to load.
 */
