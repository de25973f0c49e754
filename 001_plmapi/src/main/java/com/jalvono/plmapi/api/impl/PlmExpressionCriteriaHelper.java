package com.jalvono.plmapi.api.impl;

import com.jalvono.plmapi.api.PlmAttributeCriteria;
import com.jalvono.plmapi.api.PlmException;
import com.jalvono.plmapi.api.PlmExpressionCriteria;
import com.jalvono.share.xml.XmlAttribute;
import com.jalvono.share.xml.XmlElement;

import java.util.List;

/**
 * A Helper class for the PlmExpressionCriteria class, converting
 * between XML elements and PlmExpressionCriteria classes. It
 * should be noted that this class is not intended as a general
 * helper class for expressions, and should only be used in cases
 * where the expression being helped is in the format used by an
 * Agile search parameter.
 *
 */
public final class PlmExpressionCriteriaHelper
{
    /**
     * Private constructor that is a part of the
     * utility classes best practice. Prevents a 
     * client from instanciating this class.
     */
    private PlmExpressionCriteriaHelper()
    {
        
    }
    
    /**
     * Converts a Java object into an XML representation.
     * @param ec the java class
     * @return the XML element
     */
    public static XmlElement marshal(PlmExpressionCriteria ec)
    {
      // A leaf expression holds one attributecriteria child. A join holds two nested
      // expressioncriteria elements followed by a joincondition element.
      XmlElement result = new PlmXmlElement("expressioncriteria");
      XmlElement attribute = new PlmXmlElement("attributecriteria");
      XmlElement expression = new PlmXmlElement("expressioncriteria");
      
      PlmExpressionCriteria ecTmp = ec.getExpressionCriteria();
      PlmExpressionCriteria ecJoinTmp = ec.getJoinExpressionCriteria();
      PlmAttributeCriteria acTmp = ec.getAttributeCriteria();
      String joinConditionTmp = ec.getJoinCondition();
      // An attribute criteria takes precedence; any join members are ignored when it is set.
      if(acTmp != null)
      {
		result.addContent(attribute);
		// Operator and field become XML attributes and the value becomes the text, e.g.
		// field="Number", operator="equal to", text P-100.
		XmlAttribute operator = new XmlAttribute("operator",acTmp.getOperator());
		XmlAttribute field = new XmlAttribute("field",acTmp.getName());
		attribute.setText(acTmp.getValue());
		attribute.setAttribute(operator);
		attribute.setAttribute(field);
      }
      else if (expression != null)
      {
    	// Each side is marshalled recursively, so nesting depth follows the criteria tree. A null
    	// side throws NullPointerException in the recursive call.
    	XmlElement ecTmpXml = marshal(ecTmp);
    	XmlElement ecJoinTmpXml = marshal(ecJoinTmp);
    	XmlElement joinConditionTmpXml = new PlmXmlElement("joincondition");
    	joinConditionTmpXml.addContent(joinConditionTmp);
    	result.addContent(ecTmpXml);
        result.addContent(ecJoinTmpXml);
    	result.addContent(joinConditionTmpXml);          	
      }    
      
      return result;
    }

    /**
     * Converts an XML representation into a Java object.
     * @param entity the entity name
     * @param expression the XML element
     * @return java instance
     */
    public static PlmExpressionCriteria unmarshal( String entity, XmlElement expression) throws PlmException
    {
    	return getExpression(entity, expression);
    }
    
    /**
     * Recursive. A null element throws NullPointerException.
     */
    public static PlmExpressionCriteria getExpression(String entity, XmlElement expression) throws PlmException
    {
    	PlmExpressionCriteria expressionObject = null;
    	XmlElement attribute = expression.getElement(PlmXmlElement.createName("attributecriteria"));
    	if(attribute != null)
    	{
    		// The entity name is passed down at every level, so every field is resolved against
    		// the same entity.
    		PlmAttributeCriteria attributeCriteria = new PlmAttributeCriteriaImpl(entity);
    		attributeCriteria.setName(entity, attribute.getAttributeValue("field"));
   	    	attributeCriteria.setOperator(attribute.getAttributeValue("operator"));
   	    	attributeCriteria.setValue(attribute.getText());
    		return new PlmExpressionCriteriaImpl(attributeCriteria);
    	}    	

    	String joincondition = expression.getElementText(PlmXmlElement.createName("joincondition"));   	    	
    	XmlElement expressionChild = expression.getElement(PlmXmlElement.createName("expressioncriteria"));	    	
    	List expressionChildren = expression.getElements(PlmXmlElement.createName("expressioncriteria"));
    	XmlElement expressionJoinChild = expressionChildren.size() > 1 ? (XmlElement) expressionChildren.get(1) : null;	    	
    	// Without an attributecriteria or expressioncriteria child, the result is null.
    	if(expressionChild != null && expressionJoinChild != null)
    	{
    		PlmExpressionCriteria expressionCriteria = getExpression(entity, expressionChild);    		
    		PlmExpressionCriteria expressionJoinCriteria = getExpression(entity, expressionJoinChild);    		
			expressionObject = new PlmExpressionCriteriaImpl(expressionCriteria, joincondition, expressionJoinCriteria);    		    	
    		    	
    	}    	
    	return expressionObject;    	
    }   
}
