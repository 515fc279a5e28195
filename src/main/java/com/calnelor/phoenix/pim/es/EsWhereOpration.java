/*
 * Renders fragments of a script expression over document fields. The four arithmetic constants
 * join all their arguments with their operator inside parentheses: numeric literals are written
 * as-is, and any other argument becomes doc['name'].value. The four comparison constants join
 * exactly two already-built strings, so results can be nested, e.g.
 * GT.calculate(PLUS.calculate("a", "b"), "10").
 */
package com.calnelor.phoenix.pim.es;

//wql操作符：'+' '-' '*' '/' '>' '<' '<=' '>='
public enum EsWhereOpration {
    PLUS(0) {
        @Override
        public String calculate(String... fields) {
            // The pattern matches an optional sign, digits and an optional fraction, so "-3.5" is
            // a literal while "1e3" or "amount" is treated as a field name.
            String regex = "^[+-]?\\d+(\\.\\d+)?$";
            StringBuilder ret = new StringBuilder("(");
            for(String field:fields){
                if(field.matches(regex)){
                    ret.append(field).append(" +");
                }else{
                    ret.append(" doc['").append(field).append("'].value").append(" +");
                }
            }
            // Removes the operator left after the last operand. For "a" and "2", the text "(
            // doc['a'].value +2 +" becomes "( doc['a'].value +2 )". With no arguments there is no
            // '+', and deleteCharAt(-1) throws StringIndexOutOfBoundsException.
            ret.deleteCharAt(ret.lastIndexOf("+"));
            ret.append(")");
            return ret.toString();
        }
    },
    SUBTRACT(1) {
        @Override
        public String calculate(String... fields) {
            String regex = "^[+-]?\\d+(\\.\\d+)?$";
            StringBuilder ret = new StringBuilder("(");
            for(String field:fields){
                if(field.matches(regex)){
                    ret.append(field).append(" -");
                }else{
                    ret.append(" doc['").append(field).append("'].value").append(" -");
                }
            }
            // The last '-' is always the trailing operator, even when the final operand is a
            // negative literal.
            ret.deleteCharAt(ret.lastIndexOf("-"));
            ret.append(")");
            return ret.toString();
        }
    },
    MULTIPLY(2) {
        @Override
        public String calculate(String... fields) {
            String regex = "^[+-]?\\d+(\\.\\d+)?$";
            StringBuilder ret = new StringBuilder("(");
            for(String field:fields){
                if(field.matches(regex)){
                    ret.append(field).append(" *");
                }else{
                    ret.append(" doc['").append(field).append("'].value").append(" *");
                }
            }
            // Drops the trailing '*' in the same way as PLUS.
            ret.deleteCharAt(ret.lastIndexOf("*"));
            ret.append(")");
            return ret.toString();
        }
    },
    DIVIDE(3) {
        @Override
        public String calculate(String... fields) {
            String regex = "^[+-]?\\d+(\\.\\d+)?$";
            StringBuilder ret = new StringBuilder("(");
            for(String field:fields){
                if(field.matches(regex)){
                    ret.append(field).append(" /");
                }else{
                    ret.append(" doc['").append(field).append("'].value").append(" /");
                }
            }
            // Drops the trailing '/' in the same way as PLUS.
            ret.deleteCharAt(ret.lastIndexOf("/"));
            ret.append(")");
            return ret.toString();
        }
    },
    GT(4) {
        @Override
        public String calculate(String... vals) {
            // Reads only vals[0] and vals[1]: extra arguments are ignored, and fewer than two
            // throw ArrayIndexOutOfBoundsException.
            return vals[0]+" > "+vals[1] ;
        }
    },
    LT(5) {
        @Override
        public String calculate(String... vals) {
            return vals[0]+" < "+vals[1] ;
        }
    },
    LTE(6) {
        @Override
        public String calculate(String... vals) {
            return vals[0]+" <= "+vals[1] ;
        }
    },
    GTE(7) {
        @Override
        public String calculate(String... vals) {
            return vals[0]+" >= "+vals[1] ;
        }
    };
    
    
    /**
     * Numeric code for each constant, following declaration order from 0 to 7.
     */
    private int value = 0;   
    private EsWhereOpration(int value) {   
        this.value = value;   
    } 
    
    
    public int getValue() {
        return value;
    }
    
    /**
     * Each constant supplies its own rendering; arithmetic constants accept any number of operands
     * of one or more, while comparison constants need two.
     */
    public abstract String calculate(String... vals);  
}
