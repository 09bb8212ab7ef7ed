/*
 * Holds eleven string settings for a device profile, reads them from key/value storage in the
 * constructor and writes them back through EMMasterUtil. Each profile setter overwrites some of
 * the fields, stores the profile name under KEY_CONFIG_CURRENT_PROFILE with
 * EMMasterUtil.setKeyValue, and then persists every field with saveConfig. setProfileConfig is the
 * entry point: it first blanks nine fields with clearAll, then calls the setter whose profile name
 * matches, and calls setDefault for any other name. A field that a setter leaves alone keeps its
 * blanked value, or its loaded value if the setter is called directly, and that value is then
 * saved. setMmr also switches the process locale through setLanguage.
 */
package com.garvatec.config;

import android.content.Context;
import android.content.res.Configuration;

import com.garvatec.core.util.EMMasterUtil;

import java.util.Locale;

public class EMConfigSettings {
	
	/**
	 * Formats differ between profiles: most setters store two-letter codes such as "ID", while the
	 * LSR profiles store three-letter codes such as "ARE".
	 */
	public String countryCode;
	public String commonOperator;
	/**
	 * Latitude and longitude are kept as decimal-degree strings and are never parsed in this
	 * class, so a value such as "-6.1745" is stored exactly as written.
	 */
	public String latitude;
	public String longitude;
	public String zipCode;
	public String cityName;
	public String phoneNumber;
	public String imei;
	public String userName;
	/**
	 * clearAll does not reset this field, so a profile that does not assign it (for example
	 * setQAT) saves whatever value the instance already held.
	 */
	public String packageName;
	/**
	 * No setter assigns this field and clearAll skips it, so it keeps the value loaded at
	 * construction and is written back unchanged by every saveConfig call.
	 */
	public String subId;

	/**
	 * Loads at once, so a new instance mirrors the stored values before any profile is applied.
	 */
	public EMConfigSettings(Context aContext) 
	{
		loadConfigSettings(aContext);
	}
	/**
	 * Every key read here is written by saveConfig under the same name, so renaming a key in one
	 * method without the other would make the saved value unreadable on the next load.
	 */
	private void loadConfigSettings(Context aContext)
	{
		this.countryCode = EMMasterUtil.getStringValue(aContext, "COUNTRY_CODE_DEBUG");
		this.commonOperator = EMMasterUtil.getStringValue(aContext, "COMMON_OPERATOR_DEBUG");
		this.latitude = EMMasterUtil.getStringValue(aContext, "KEY_CONFIG_LATITUDE_DEBUG");
		this.longitude = EMMasterUtil.getStringValue(aContext, "KEY_CONFIG_LONGITUDE_DEBUG");
		this.zipCode = EMMasterUtil.getStringValue(aContext, "KEY_CONFIG_ZIPCODE_DEBUG");
		this.cityName = EMMasterUtil.getStringValue(aContext, "KEY_CONFIG_CITY_DEBUG");
		this.phoneNumber = EMMasterUtil.getStringValue(aContext, "PHONE_NUMBER_DEBUG");
		this.imei = EMMasterUtil.getStringValue(aContext, "IMEI_DEBUG");
		this.userName = EMMasterUtil.getStringValue(aContext, "CONFIG_USERNAME");		
		this.packageName = EMMasterUtil.getStringValue(aContext, "KEY_CONFIG_PACKAGENAME");
		this.subId = EMMasterUtil.getStringValue(aContext, "KEY_CONFIG_SUB_ID");
	}
	/**
	 * Writes the fields of aConfig, not of this instance; every setter passes this. All eleven
	 * keys are written each time, including subId, so a save can also overwrite a stored value
	 * with an unchanged or empty field.
	 */
	public void saveConfig(Context aContext, EMConfigSettings aConfig) 
	{
		EMMasterUtil.setStringValue(aContext, "COUNTRY_CODE_DEBUG", aConfig.countryCode);
		EMMasterUtil.setStringValue(aContext, "COMMON_OPERATOR_DEBUG", aConfig.commonOperator);
		EMMasterUtil.setStringValue(aContext, "KEY_CONFIG_LATITUDE_DEBUG", aConfig.latitude);
		EMMasterUtil.setStringValue(aContext, "KEY_CONFIG_LONGITUDE_DEBUG", aConfig.longitude);
		EMMasterUtil.setStringValue(aContext, "KEY_CONFIG_ZIPCODE_DEBUG", aConfig.zipCode);
		EMMasterUtil.setStringValue(aContext, "KEY_CONFIG_CITY_DEBUG", aConfig.cityName);
		EMMasterUtil.setStringValue(aContext, "PHONE_NUMBER_DEBUG", aConfig.phoneNumber);
		EMMasterUtil.setStringValue(aContext, "IMEI_DEBUG", aConfig.imei);
		EMMasterUtil.setStringValue(aContext, "CONFIG_USERNAME", aConfig.userName);
		EMMasterUtil.setStringValue(aContext, "KEY_CONFIG_PACKAGENAME", aConfig.packageName);
		EMMasterUtil.setStringValue(aContext, "KEY_CONFIG_SUB_ID", aConfig.subId);
	}
	
	/**
	 * Sets eight fields and leaves phoneNumber, imei and subId as they are; through
	 * setProfileConfig the first two are therefore saved as empty strings.
	 */
	public void setIDN(Context aContext)
    {
        
        this.countryCode = "ID";
        this.commonOperator =  "TELKOMSEL";
        this.latitude =  "-6.1745";
        this.longitude = "106.8227";
        this.zipCode =  "13420";
        this.cityName = "Jakarta"; 
        this.userName = "";
        this.packageName = "com.android.vending";
        // The profile marker is written before saveConfig, using setKeyValue rather than the
        // setStringValue used for the fields.
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_IDN");

        saveConfig(aContext,this);
    }

	/**
	 * Assigns only userName, so through setProfileConfig every other cleared field is saved empty.
	 * It also stores CONFIG_BASE_URL; in this class only this method and setLsrUae write that key,
	 * so the URL stays stored after switching to another profile.
	 */
	public void setMPMDEMO(Context aContext)
    {
        
        this.userName = "ClientMPM_Demo";
        EMMasterUtil.setKeyValue(aContext, "CONFIG_BASE_URL", "https://www.vendor.example/mpmdemo/mpm/");
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_MPM_DEMO");

        saveConfig(aContext,this);
    }

	public void setQAT(Context aContext)
    {
        
        this.countryCode = "QA";
        this.commonOperator =  "Vodafone Qatar";
        this.latitude =  "25.3";
        this.longitude = "51.516667";
        // Empty zip code, so the saved ZIPCODE key is blank for this profile even if an earlier
        // profile had set one.
        this.zipCode =  "";
        this.cityName = "Doha"; 
        this.userName = "ClientMPM_QAT";
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_QAT");

        saveConfig(aContext,this);
    }
	
	/**
	 * Fallback profile: blanks ten fields, every one except subId, so unlike clearAll it also
	 * empties packageName before saving.
	 */
	public void setDefault(Context aContext)
    {
        
        this.countryCode = "";
        this.commonOperator =  "";
        this.latitude =  "";
        this.longitude = "";
        this.zipCode =  "";
        this.cityName = ""; 
        this.phoneNumber = "";
        this.imei = "";
        this.userName = "";
        this.packageName = "";
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_DEFAULT");

        saveConfig(aContext,this);
    }
	/**
	 * Blanks eight fields but leaves userName, packageName and subId, so through setProfileConfig
	 * only the last two can keep earlier values.
	 */
	public void setEmulator(Context aContext)
    {
        
        this.countryCode = "";
        this.commonOperator =  "";
        this.latitude =  "";
        this.longitude = "";
        this.zipCode =  "";
        this.cityName = ""; 
        this.phoneNumber = "";
        this.imei = "";
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_EMULATOR");

        saveConfig(aContext,this);
    }
	
	/**
	 * Sets operator, a three-letter country code and userName, and also writes CONFIG_BASE_URL,
	 * which stays stored after switching to another profile.
	 */
	public void setLsrUae(Context aContext)
    {
	        this.commonOperator = "Etisalat United Arab Emirates" ;
	        this.countryCode = "ARE";
	        this.userName = "LSR"; 		       
	        EMMasterUtil.setKeyValue(aContext, "CONFIG_BASE_URL", "https://www.vendor.example/lsr/mpm/");
	        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_LSR_TEST_UAE");

        saveConfig(aContext,this);
    }
	
	/**
	 * Same shape as setLsrUae but writes no CONFIG_BASE_URL, so whatever URL was stored before
	 * remains in effect.
	 */
	public void setLsrSau(Context aContext)
    {
	        this.commonOperator =  "Al Jawal Saudi Arabia";
	        this.countryCode = "SAU";
	        this.userName = "LSR";   
	          
	        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_LSR_SAU");

        saveConfig(aContext,this);
    }
	public void setLsrKen(Context aContext)
    {
	        this.commonOperator =  "CelTel Kenya";
	        this.countryCode = "KEN";
	        this.userName = "LSR";    
	        
	        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_LSR_KEN");

        saveConfig(aContext,this);
    }
	public void setLsrNga(Context aContext)
    {
	        this.commonOperator =  "Celtel Nigeria";
	        this.countryCode = "NGA";
	        this.userName = "LSR";
	        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_LSR_NGA");

        saveConfig(aContext,this);
    }
	/**
	 * Sets no country code, so through setProfileConfig countryCode is saved as an empty string.
	 */
	public void setCricket(Context aContext)
    {
        
        this.commonOperator =  "Cricket USA";
        this.userName = "Client_Cricket";
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_CRICKET");

        saveConfig(aContext,this);
    }
	/**
	 * The only profile here that saves a non-empty phoneNumber; userName is not set and stays as
	 * cleared.
	 */
	public void setZaf(Context aContext)
    {
        
        this.commonOperator =  "Verizon South Africa";
        this.countryCode = "ZA";
        this.cityName = "Johannesburg";
        this.latitude =  "-26.2044";
        this.longitude = "28.0456";
        this.zipCode =  "2041";
        this.phoneNumber = "987654321";
        this.packageName = "com.android.vending";
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_ZAF");

        saveConfig(aContext,this);
    }
	/**
	 * Sets coordinates without cityName or zipCode, so those two are saved empty when reached
	 * through setProfileConfig.
	 */
	public void setPAK(Context aContext)
    {
        
        this.commonOperator = "WaridTel" ;
        this.countryCode = "PK";
        this.latitude =  "33.6667";
	    this.longitude =  "73.1667";
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_PAK");
        saveConfig(aContext,this);
    }
	
	/**
	 * Besides the location fields, changes the app language before saving; switching to another
	 * profile later does not restore the previous locale.
	 */
	public void setMmr(Context aContext)
    {
        
        this.commonOperator = "Telenor" ;
        this.countryCode = "MM";
        this.cityName = "Yangon";
        this.latitude =  "16.879840";
        this.longitude = "96.191482";
        this.zipCode =  "11181";
        // Runs before the profile marker and save, so the locale is already changed even if a
        // later step throws.
        setLanguage(aContext,"my");
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_MMR");
        saveConfig(aContext,this);
    }
	
	public void setMys(Context aContext)
    {
        
        this.countryCode = "MY";
        this.commonOperator = "Celcom Malaysia"  ;
        this.cityName = "Kuala Lumpur";
        this.latitude = "3.1333";
        this.longitude = "101.6833";
        this.zipCode = "50050";
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_MYS");

        saveConfig(aContext,this);
    }
	
	
	public void setPHL(Context aContext)
    {
        
        this.countryCode = "PH";
        this.commonOperator =  "Globe Telecom";
        this.latitude =  "14.6042";
        this.longitude = "120.9822";
        this.zipCode =  "1004";
        this.cityName = "Manila"; 
        this.userName = "";
        this.packageName = "com.android.vending";
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_PHL");

        saveConfig(aContext,this);
    }
	
	/**
	 * Reached from setProfileConfig by the name "PROFILE_CAN".
	 */
	public void setCananda(Context aContext)
    {
        this.countryCode = "CA";
        this.commonOperator =  "Bell";
        this.latitude =  "52.20";
        this.longitude = "-106.08";
        this.zipCode =  "57401";
        this.cityName = "Aberdeen"; 
        this.userName = "";
        this.packageName = "com.android.vending";
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_CAN");

        saveConfig(aContext,this);

    }
	public void setNZL(Context aContext)
    {
        
        this.countryCode = "NZ";
        this.commonOperator =  "Vodafone New Zealand";
        this.latitude =  "-36.8484597";
        this.longitude = "174.7633315";
        this.zipCode =  "1010";
        this.cityName = "Auckland"; 
        this.userName = "";
        this.packageName = "com.android.vending";
        
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_NZL");

        saveConfig(aContext,this);
    }
	/**
	 * Sets only the country code "CW"; all other cleared fields are saved empty.
	 */
	public void setUTS(Context aContext)
    {
        
        this.countryCode = "CW";
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_UTS");

        saveConfig(aContext,this);
    }

	public void setINDIA(Context aContext)
    {
        
        this.countryCode = "IN";
       
        
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_INDIA");

        saveConfig(aContext,this);
    }
	
	/**
	 * Differs from setProdDE only in leaving packageName unset and in the stored profile name.
	 * zipCode is a string, so the leading zero in "08009" is kept.
	 */
	public void setDE(Context aContext)
    {
        
        this.countryCode = "DE";
        this.userName = "";
   
        this.latitude =  "52.5200";
        this.longitude = "13.4050";
        this.cityName = "Berlin";
        this.zipCode = "08009";
        this.commonOperator =  "Vodafone Germany";
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_DEU");

        saveConfig(aContext,this);
    }
	
	/**
	 * Same values as setDE plus packageName, saved under PROFILE_PROD_DEU.
	 */
	public void setProdDE(Context aContext)
    {
        
        this.countryCode = "DE";
        this.userName = "";
   
        this.latitude =  "52.5200";
        this.longitude = "13.4050";
        this.cityName = "Berlin";
        this.zipCode = "08009";
        this.commonOperator =  "Vodafone Germany";
        this.packageName = "com.android.vending";
        
		EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_PROD_DEU");

      	 saveConfig(aContext,this);
    }
	
	/**
	 * Sets no zip code, so through setProfileConfig ZIPCODE is saved empty.
	 */
	public void setUK(Context aContext)
    {
        
        this.countryCode = "GB";
       
     
        this.latitude =  "51.5287352";
        this.longitude = "-0.3817834";
        this.cityName = "London";
        this.commonOperator = "Vodafone UK";
        EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_UK");

        saveConfig(aContext,this);
    }
	
	/**
	 * Same values as setUK plus packageName, saved under PROFILE_PROD_UK.
	 */
	public void setUKProd(Context aContext)
    {
        
        this.countryCode = "GB";
       
     
        this.latitude =  "51.5287352";
        this.longitude = "-0.3817834";
        this.cityName = "London";
        this.commonOperator = "Vodafone UK";
        this.packageName = "com.android.vending";
        

		EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_PROD_UK");

      	 saveConfig(aContext,this);
    }
	/**
	 * Differs from setJP only by setting packageName and by the profile name it stores.
	 */
	public void setJPProd(Context aContext)
    {
        
        this.countryCode = "JP";
        this.latitude =  "36.2048";
        this.longitude = "138.2529";
        this.cityName = "Tokyo";
        this.commonOperator = "Roshan";        
        this.packageName = "com.android.vending";
        
		EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_PROD_JP");

      	 saveConfig(aContext,this);
    }
	
	public void setJP(Context aContext)
    {
        
        this.countryCode = "JP";
        this.latitude =  "36.2048";
        this.longitude = "138.2529";
        this.cityName = "Tokyo";
        this.commonOperator = "Roshan";        
        
		EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_JP");

      	 saveConfig(aContext,this);
    }
	
	
	
	/**
	 * This and the next four setters assign only countryCode, so with setProfileConfig every other
	 * cleared field is saved as an empty string.
	 */
	public void setCHN(Context aContext)
    {
        
        this.countryCode = "CN";
        
        
		EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_CHN");

      	 saveConfig(aContext,this);
    }
	public void setSGP(Context aContext)
    {
        
        this.countryCode = "SG";
        
        
		EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_SGP");

      	 saveConfig(aContext,this);
    }
	public void setTHA(Context aContext)
    {
        
        this.countryCode = "TH";
        
        
		EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_THA");

      	 saveConfig(aContext,this);
    }
	public void setVNM(Context aContext)
    {
        
        this.countryCode = "VN";
        
        
		EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_VNM");

      	 saveConfig(aContext,this);
    }
	public void setHKG(Context aContext)
    {
        
        this.countryCode = "HK";
        
        
		EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_HKG");

      	 saveConfig(aContext,this);
    }
	
	public void setFRA(Context aContext)
    {
        
        this.countryCode = "FR";
        this.latitude =  "43.70316";
        this.longitude = "7.18289";
        this.cityName = "Nice";
        this.commonOperator = "France Telecom";
        this.packageName = "com.android.vending";
        
        
		EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_FRA");

      	 saveConfig(aContext,this);
    }
	
	public void setARG(Context aContext)
    {
        
        this.countryCode = "AR";
        this.latitude =  "-34.61537";
        this.longitude = "-58.57340";
        this.cityName = "Buenos Aires";
        this.commonOperator = "Claro Argentina";
        this.packageName = "com.android.vending";
        
        
		EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_ARG");

      	 saveConfig(aContext,this);
    } 
	public void setESP(Context aContext)
    {
        
        this.countryCode = "ES";
        this.latitude =  "40.41796";
        this.longitude = "-3.70391";
        this.cityName = "Madrid";
        this.commonOperator = "Movistar";
        this.packageName = "com.android.vending";
        
        
		EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_ESP");

      	 saveConfig(aContext,this);
    }
	
	/**
	 * Sets the same field values as setUSAProd; the two differ only in the profile name stored.
	 */
	public void setUSA(Context aContext)
    {
        
        this.countryCode = "US";
        this.latitude =  "37.795534";
        this.longitude = "-122.393536";
        this.cityName = "San Francisco";
        this.commonOperator = "T-Mobile USA";
        this.packageName = "com.android.vending";
        
        
		EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_USA");

      	 saveConfig(aContext,this);
    }
	
	public void setUSAProd(Context aContext)
    {
        
        this.countryCode = "US";
        this.latitude =  "37.795534";
        this.longitude = "-122.393536";
        this.cityName = "San Francisco";
        this.commonOperator = "T-Mobile USA";
        this.packageName = "com.android.vending";
        
        
		EMMasterUtil.setKeyValue(aContext, "KEY_CONFIG_CURRENT_PROFILE", "PROFILE_PROD_US");

      	 saveConfig(aContext,this);
    }
	
	/**
	 * Matching uses String.equals on aProfileName, so a null name throws NullPointerException
	 * before any setter runs, and matching is case-sensitive: "profile_idn" falls through to
	 * setDefault. Example: "PROFILE_CAN" clears the fields, then setCananda sets seven and saves
	 * PROFILE_CAN as the current profile.
	 */
	public void setProfileConfig(Context aContext, String aProfileName)
	{
		// Clearing first makes fields that the chosen setter omits end up empty instead of
		// carrying over from the previous profile; packageName and subId are not cleared, so they
		// do carry over.
		clearAll();
			if(aProfileName.equals("PROFILE_IDN"))
			{
				setIDN(aContext);
			}
			else if(aProfileName.equals("PROFILE_QAT"))
			{
				setQAT(aContext);
			}
			else if(aProfileName.equals("PROFILE_PAK"))
			{
				setPAK(aContext);
			}
			else if(aProfileName.equals("PROFILE_MMR"))
			{
				setMmr(aContext);
			}
			else if(aProfileName.equals("PROFILE_MYS"))
			{
				setMys(aContext);
			}
			else if(aProfileName.equals("PROFILE_LSR_SAU"))
			{
				setLsrSau(aContext);
			}
			else if(aProfileName.equals("PROFILE_LSR_KEN"))
			{
				setLsrKen(aContext);
			}
			else if(aProfileName.equals("PROFILE_LSR_NGA"))
			{
				setLsrNga(aContext);
			}
			else if(aProfileName.equals("PROFILE_LSR_TEST_UAE"))
			{
				setLsrUae(aContext); 
			}
			else if(aProfileName.equals("PROFILE_CRICKET"))
			{
				setCricket(aContext);
			}
			else if(aProfileName.equals("PROFILE_ZAF"))
			{
				setZaf(aContext);
			}
			else if(aProfileName.equals("PROFILE_MPM_DEMO"))
			{
				setMPMDEMO(aContext);
			}
			else if(aProfileName.equals("PROFILE_PHL"))
			{
				setPHL(aContext);
			}
			else if(aProfileName.equals("PROFILE_CAN"))
			{
				setCananda(aContext);
			}
			else if(aProfileName.equals("PROFILE_NZL"))
			{
				setNZL(aContext);
			}
			else if(aProfileName.equals("PROFILE_UTS"))
			{
				setUTS(aContext);
			}
			else if(aProfileName.equals("PROFILE_INDIA"))
			{
				setINDIA(aContext);
			}
			else if(aProfileName.equals("PROFILE_DEU"))
			{
				setDE(aContext);
			}
			else if(aProfileName.equals("PROFILE_PROD_DEU"))
			{
				setProdDE(aContext);
			}
			else if(aProfileName.equals("PROFILE_USA"))
			{
				setUSA(aContext);
			}
			else if(aProfileName.equals("PROFILE_PROD_US"))
			{
				setUSAProd(aContext);
			}
			else if(aProfileName.equals("PROFILE_UK"))
			{
				setUK(aContext);
			}
			else if(aProfileName.equals("PROFILE_JP"))
			{
				setJP(aContext);
			}
			else if(aProfileName.equals("PROFILE_PROD_JP"))
			{
				setJPProd(aContext);
			}
			else if(aProfileName.equals("PROFILE_PROD_UK"))
			{
				setUKProd(aContext);
			}
			else if(aProfileName.equals("PROFILE_CHN"))
			{
				setCHN(aContext);
			}
			else if(aProfileName.equals("PROFILE_SGP"))
			{
				setSGP(aContext);
			}
			else if(aProfileName.equals("PROFILE_THA"))
			{
				setTHA(aContext);
			}
			else if(aProfileName.equals("PROFILE_VNM"))
			{
				setVNM(aContext);
			}
			else if(aProfileName.equals("PROFILE_HKG"))
			{
				setHKG(aContext);
			}			
			else if(aProfileName.equals("PROFILE_EMULATOR"))
			{
				setEmulator(aContext);
			}
			else if(aProfileName.equals("PROFILE_FRA"))
			{
				setFRA(aContext);
			} 
			else if(aProfileName.equals("PROFILE_ARG"))
			{
				setARG(aContext);
			}
			else if(aProfileName.equals("PROFILE_ESP"))
			{
				setESP(aContext);
			}

			else
			{
				// Any name without its own branch ends here, including "PROFILE_DEFAULT" itself;
				// setDefault then stores PROFILE_DEFAULT as the current profile.
				setDefault(aContext);
			}
	}
	/**
	 * Changes memory only and saves nothing; the blanks are persisted only when the setter that
	 * follows calls saveConfig.
	 */
	private void clearAll()
	{
		this.countryCode = "";
        this.commonOperator =  "";
        this.latitude =  "";
        this.longitude = "";
        this.zipCode =  "";
        this.cityName = ""; 
        this.phoneNumber = "";
        this.imei = "";
        this.userName = "";
	}
	
	
	
	/**
	 * Does nothing when context is null. Locale.setDefault changes the default locale for the
	 * whole process, not just for this context; for example, "my" builds new Locale("my").
	 */
	public static void setLanguage(Context context, String languageStr){
		if(context != null){
			final Locale locale = new Locale(languageStr);
			Locale.setDefault(locale);
			// The Configuration obtained from the resources is changed in place and then passed
			// back with the current display metrics, so that resource lookups from this context
			// use the new locale.
			final Configuration config = context.getResources().getConfiguration();
			config.locale = locale;
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		}		
	}

}
