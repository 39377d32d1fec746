package pucv.eii.nessi.controller.interpreter.jep.extraFunctions;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class Truncate extends PostfixMathCommand {

	public Truncate() {
		super();
		
		// Soporta un solo parámetro
		this.numberOfParameters = 1;
	}
	
	/**
	 * Trunca el parámetro hacia cero.
	 *
	 * @exception ParseException Si el parámetro no es un Double.
	 */
	public void run(Stack inStack) throws ParseException {

		/* Verifica la pila */
		checkStack(inStack);

		// Con el postfix, siempre cotejamos los parámetros desde el final
		
		Object param = inStack.pop();

		if (param instanceof Double) {
			final double param2 = ((Double) param).doubleValue();
			// Rounds toward zero: 3.7 gives 3 and -3.7 gives -3. Floor alone would give -4.
			final double result = param2 >= 0 ? Math.floor(param2) : Math.ceil (param2);  
			
			inStack.push(new Double(result));
		} else
			throw new ParseException("Invalid parameter type");
	}

}
