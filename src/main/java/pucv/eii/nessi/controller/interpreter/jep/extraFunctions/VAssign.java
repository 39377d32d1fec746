/*
 * Implements a three-argument expression function that writes one element of a vector or matrix in
 * place, using indices that start at 1, and returns 1.0 on success. Arguments are popped in
 * reverse order, so the value comes off the stack first and the target last. A tensor target or
 * any argument of the wrong type raises ParseException.
 */
package pucv.eii.nessi.controller.interpreter.jep.extraFunctions;

import java.util.Stack;

import org.lsmp.djep.vectorJep.Dimensions;
import org.lsmp.djep.vectorJep.values.MVector;
import org.lsmp.djep.vectorJep.values.Matrix;
import org.lsmp.djep.vectorJep.values.Tensor;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

public class VAssign extends PostfixMathCommand{

  public VAssign() {
    numberOfParameters = 3;
  }

  /**
   * Declares a scalar result whatever the argument shapes, matching the 1.0 pushed by run.
   */
  public Dimensions calcDim(Dimensions args,Dimensions result) throws ParseException {
    return Dimensions.ONE;
  }
  public void run(Stack s) throws ParseException {
	  checkStack(s);

	  // obj1 is the value, obj2 the index and obj3 the target, since the last argument is on top
	  // of the stack.
	  Object obj1 = s.pop();
	  Object obj2 = s.pop();
	  Object obj3 = s.pop();

	  if (obj3 instanceof MVector) {
		  if (obj2 instanceof Double) {
			  if (obj1 instanceof Double) {
				  MVector mv = (MVector) obj3;
				  Double index = (Double) obj2;
				  Double val = (Double) obj1;
				  // Indices are shifted to zero-based: vassign(v, 2, 5) stores 5 in the second
				  // element, and intValue truncates, so an index of 2.7 also selects the second
				  // element.
				  mv.setEle(index.intValue()-1,val);
				  s.push(new Double(1.0));
			  } else
				  throw new ParseException("Bad third argument to vassign, expecting a double " +
						  obj1.toString());
		  } else
			  throw new ParseException("Bad second argument to vassign, expecting a double " +
					  obj2.toString());
	  } else if (obj3 instanceof Matrix) {
		  Matrix m = (Matrix) obj3;
		  if (obj2 instanceof MVector) {
			  if (obj1 instanceof Double) {
				  MVector mv = (MVector) obj2;
				  // The index must be a two-element vector [i, j]; for example [2, 3] sets row 2,
				  // column 3, counting from 1.
				  if (mv.getDim().equals(Dimensions.TWO)) {
					  Double iObj = (Double) mv.getEle(0);
					  Double jObj = (Double) mv.getEle(1);
					  m.setEle(iObj.intValue()-1,jObj.intValue()-1,(Double) obj1);
					  s.push(new Double(1.0));
				  } else
					  throw new ParseException("vassign requires a vector matrix or tensor for first argument it has "
							  + obj3.toString());
			  } else
				  throw new ParseException("Bad third argument to vassign, expecting a double " +
						  obj1.toString());
		  } else
			  throw new ParseException("Bad second argument to vassign, expecting [i,j] " +
					  obj2.toString());		    
	  }else if (obj3 instanceof Tensor) {
		  throw new ParseException("Sorry don't know how to find elements for a tensor");		    
	  } else
		  throw new ParseException("vassign requires a vector matrix or tensor for first argument it has " 
				  + obj3.toString());
  }

}
