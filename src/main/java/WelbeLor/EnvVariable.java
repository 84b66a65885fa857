package WelbeLor;

/**
 * A path variable such as %APPDATA% and the value it stands for.
 */
class EnvVariable {
    final String name;
    final String value;

    /**
     * Both parts are stored as given; nothing compares the value with the environment.
     */
    EnvVariable(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
