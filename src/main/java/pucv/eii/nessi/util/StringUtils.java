package pucv.eii.nessi.util;

/**
 * Utilidades de texto para las expresiones de lectura y escritura.
 */
public class StringUtils {

	/**
	 * Separa una expresion en sus argumentos, cortando en cada coma y quitando los espacios de los
	 * extremos: "x, Give x" entrega {"x", "Give x"}.
	 */
	public static String[] separateArgs(String expression) {
		// Empty pieces between commas stay as "", split drops trailing empty pieces, and null
		// throws.
		String[] args = expression.split(",");
		for (int i = 0; i < args.length; i++)
			args[i] = args[i].trim();
		return args;
	}

	/**
	 * Indica si el texto es un numero, con signo y decimales opcionales, como "3" o "-2.5".
	 */
	public static boolean isValidNumber(String text) {
		// Also accepts ".5", "5." and an exponent such as "1e3"; surrounding spaces are ignored.
		return text.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	}
}
