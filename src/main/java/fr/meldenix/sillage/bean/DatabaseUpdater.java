/*
 * Brings the database schema up to date once when the application starts. check reads the stored
 * schema version, runs each pending ALTER TABLE step in order on the same connection, and writes
 * the version reached back into configuration. A version of -1 means the version could not be
 * read, and it is treated as the DATABASEVERSION column being absent. Each step runs only when the
 * previous one left the version it expects, so a failed step stops the chain.
 */
package fr.meldenix.sillage.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.sql.DataSource;

import org.omnifaces.cdi.Startup;

@Startup
public class DatabaseUpdater {

	@Resource(lookup = "java:jboss/datasources/SillageDS")
	private DataSource ds;

	@PostConstruct
	protected void check()
	{
		try (Connection conn = ds.getConnection())
		{
			int oldVersion = getDatabaseVersion(conn);
			int version = oldVersion;

			// If adding the column fails, version stays -1, so the next step is skipped and
			// nothing is written back.
			if (version == -1)
			{
				try (PreparedStatement ps = conn.prepareStatement("ALTER TABLE configuration ADD COLUMN DATABASEVERSION INT DEFAULT 0 AFTER STOCKAGE;"))
				{
					ps.executeUpdate();
					version = 0;
					System.out.println("Insertion du champs DATABASEVERSION dans la table configuration");
				}
				catch (SQLException err)
				{
					System.err.println("Erreur lors de l'ajout du champs configuration.DATABASEVERSION de la base de données : " + err.getMessage());
				}
			}

			// Also runs in the same pass right after the previous step: -1 becomes 0, then 0
			// becomes 20210416.
			if (version == 0)
			{
				try (PreparedStatement ps = conn.prepareStatement("ALTER TABLE evenement ADD COLUMN DATERECEPTION date DEFAULT NULL AFTER DATEEMISSION;"))
				{
					ps.executeUpdate();
					version = 20210416;
					System.out.println("Ajout du champs DATERECEPTION dans la table evenement");
				}
				catch (SQLException err)
				{
					System.err.println("Erreur lors de l'ajout du champs configuration.VERSION de la base de données : " + err.getMessage());
				}
			}

			// The version is written once, with the last version reached: starting from -1 with
			// both steps done, a single update stores 20210416.
			if (version != oldVersion)
			{
				if (setDatabaseVersion(conn, version))
					System.out.println("La base à été mise à jour de la version " + oldVersion + " à la version " + version);
			}
			else
				System.out.println("La base est à jour, version " + version);

		}
		catch (SQLException e)
		{
			System.err.println("Problème dans le SQL : " + e.getMessage());
			e.printStackTrace();
		}
	}

	private int getDatabaseVersion(Connection conn) {
		int version;

		try ( PreparedStatement ps = conn.prepareStatement("SELECT DATABASEVERSION FROM configuration;"))
		{
			ResultSet rs = ps.executeQuery();
			rs.first();
			version = rs.getInt(1);
		}
		catch (SQLException err)
		{
			System.err.println("Erreur lors de la lecture de la version de la base de données : " + err.getMessage());
			// Any SQL error, including a missing column, gives -1, which check reads as the column
			// needing to be added.
			return -1;
		}
		return version;
	}

	private boolean setDatabaseVersion(Connection conn, int version)
	{
		try (PreparedStatement ps = conn.prepareStatement("UPDATE configuration SET DATABASEVERSION = ?;"))
		{
			ps.setInt(1, version);
			ps.executeUpdate();
			return true;
		}
		catch (SQLException err)
		{
			System.err.println("Erreur lors de la modification de la version de la base de données : " + err.getMessage());
			return false;
		}
	}

}
