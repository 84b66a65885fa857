package WelbeLor;

/**
 * The kinds of text a DataMasker masks.
 */
enum MaskType {
    /**
     * Ordinals follow this order, so inserting a constant shifts the later ones.
     */
    JSON,
    XML,
    HTTP_HEADER,
    KEY_VALUE,
    PARAMETER,
    CUSTOM_DELIMITER
}
