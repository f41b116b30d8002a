package com.drarevik.telrevo.clients;

import com.drarevik.telrevo.clients.data.User;

/**
 * Parámetros de un juego.
 * Usar al crear una sala de juego.
 */
public class GameParams
{
	private boolean priv;
	private String password;
	private Integer bet;
	private Integer minLevel;
	private Integer numPlayers;
	private Integer maxRounds;
	private Integer maxPoints;
	private boolean pairs;
	private boolean fast;
	private User[] invitees;
	
	/**
	 * @param priv Si es una sala privada o pública.
	 * @param password La contraseña de la sala. null para no usar contraseña.
	 * @param numPlayers El número de jugadores requeridos para empezar el juego.
	 * @param minLevel El nivel mínimo para entrar en la sala.
	 * @param bet Cuantas monedas cuesta entrar.
	 * @param pairs Si se juega por parejas.
	 * @param fast Si el ritmo de juego es rápido.
	 * @param invitees A que usuarios ha de invitarse.
	 */
	public GameParams(boolean priv, String password, Integer numPlayers, Integer minLevel, Integer bet, boolean pairs, boolean fast, User... invitees)
	{
		this.priv = priv;
		this.password = password;
		this.bet = bet;
		this.minLevel = minLevel;
		this.numPlayers = numPlayers;
		this.pairs = pairs;
		this.fast = fast;
		// The varargs array is stored as passed, not copied. No invitees gives an empty array. An
		// explicit null gives null.
		this.invitees = invitees;
	}
	
	/**
	 * @param priv Si es una sala privada o pública.
	 * @param password La contraseña de la sala. null para no usar contraseña.
	 * @param numPlayers El número de jugadores requeridos para empezar el juego.
	 * @param minLevel El nivel mínimo para entrar en la sala.
	 * @param bet Cuantas monedas cuesta entrar.
	 * @param maxRounds Usar un numero fijo de rondas.
	 * @param maxPoints Usar un máximo de puntos.
	 * @param pairs Si se juega por parejas.
	 * @param fast Si el ritmo de juego es rápido.
	 * @param invitees A que usuarios ha de invitarse.
	 */
	public GameParams(boolean priv, String password, Integer numPlayers, Integer minLevel, Integer bet, Integer maxRounds, Integer maxPoints, boolean pairs, boolean fast, User... invitees)
	{
		this.priv = priv;
		this.password = password;
		this.bet = bet;
		this.minLevel = minLevel;
		this.numPlayers = numPlayers;
		this.maxRounds = maxRounds;
		this.maxPoints = maxPoints;
		this.pairs = pairs;
		this.fast = fast;
		this.invitees = invitees;
	}
	
	public boolean isPrivate() { return priv; }
	/**
	 * Only null counts as no password.
	 */
	public boolean hasPassword() { return password != null; }
	public String getPassword() { return password; }
	public boolean hasBet() { return bet != null; }
	/**
	 * Unboxes the field, so it throws NullPointerException unless hasBet() is true. The same
	 * applies to every int getter paired with a has method.
	 */
	public int getBet() { return bet; }
	public boolean hasMinLevel() { return minLevel != null; }
	public int getMinLevel() { return minLevel; }
	public boolean hasMaxRounds() { return maxRounds != null; }
	public int getMaxRounds() { return maxRounds; }
	public boolean hasMaxPoints() { return maxPoints != null; }
	public int getMaxPoints() { return maxPoints; }
	public boolean hasNumPlayers() { return numPlayers != null; }
	public int getNumPlayers() { return numPlayers; }
	/**
	 * Pairs and fast are primitive booleans, so they always have a value, unlike the optional
	 * Integer parameters.
	 */
	public boolean getPairs() { return pairs; }
	public boolean getFast() { return fast; }
	public User[] getInvitees() { return invitees; }
}
