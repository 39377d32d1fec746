package pucv.eii.nessi.controller.interpreter.jep.extraFunctions;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Round extends PostfixMathCommand {

	public Round() {
		super();
		
		// Soporta un solo parámetro
		this.numberOfParameters = 1;
	}
	
	/**
	 * Redondea el parámetro al entero más cercano (las mitades se alejan de cero).
	 *
	 * @exception ParseException Si el parámetro no es un Double.
	 */
	public void run(Stack inStack) throws ParseException {

		/* Verifica la pila */
		checkStack(inStack);

		// Con el postfix, siempre cotejamos los parámetros desde el final
		
		Object param = inStack.pop();

		// Only a Double is accepted. Vectors and other types throw.
		if (param instanceof Double) {
			final double param2 = ((Double) param).doubleValue();
			// Halves round away from zero: 2.5 gives 3, -2.5 gives -3, and -2.4 gives -2.
			final double result = param2 >= 0 ? Math.floor(param2 + 0.5) : Math.ceil (param2 - 0.5);  
			inStack.push(new Double(result));
		} else
			throw new ParseException("Invalid parameter type");
	}

}
